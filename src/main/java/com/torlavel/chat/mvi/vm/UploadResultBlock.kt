/*
 * Uploads one image by pairing the task with imageMessages[index] and delegating to
 * uploadSingleImage; an out-of-range index throws.
 */
package com.torlavel.chat.mvi.vm

import com.torlavel.chat.chatkit.ImageMessage
import com.torlavel.chat.entity.ImageUploadTask

/**
 * 上传单张图片
 */
private suspend fun ChatViewModel.uploadResult(task: ImageUploadTask, imageMessages: List<ImageMessage>, index: Int,): ImageUploadTask
{
    val imageMessage = imageMessages[index]
    return uploadSingleImage(task, imageMessage)
}
