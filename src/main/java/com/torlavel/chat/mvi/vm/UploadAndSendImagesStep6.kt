package com.torlavel.chat.mvi.vm

import com.torlavel.chat.entity.ImageUploadTask
import event.ChatEvent.ToastMessage

/**
 * 步骤 6: 图片上传失败
 */
private suspend fun ChatViewModel.UploadAndSendImagesStep6(failedUploads: List<ImageUploadTask>,): ToastMessage {
    // 显示失败提示
    return ToastMessage(
            "${failedUploads.size}张图片上传失败"
        )

}
