/*
 * Builds an UploadStarted event carrying only the task count, so three tasks give
 * UploadStarted(3).
 */
package com.torlavel.chat.mvi.vm

import com.torlavel.chat.entity.ImageUploadTask
import event.ChatEvent.UploadStarted

/**
 * 步骤 4: 图片上传开始
 */
private suspend fun ChatViewModel.UploadAndSendImagesStep4(
    tasks: List<ImageUploadTask>,
): UploadStarted {
    return UploadStarted(tasks.size)
}
