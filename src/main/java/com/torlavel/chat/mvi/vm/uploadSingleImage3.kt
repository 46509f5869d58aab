package com.torlavel.chat.mvi.vm

import com.torlavel.chat.entity.ImageUploadStatus
import com.torlavel.chat.entity.ImageUploadTask
import event.ChatEvent.ImageUploadState

/**
 * 上传单张图片：上传中。
 */
suspend fun uploadSingleImage3(task: ImageUploadTask): ImageUploadState =
    ImageUploadState(task.id, 0f, ImageUploadStatus.UPLOADING)
