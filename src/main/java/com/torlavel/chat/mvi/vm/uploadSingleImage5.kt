package com.torlavel.chat.mvi.vm

import com.torlavel.chat.entity.ImageUploadStatus
import com.torlavel.chat.entity.ImageUploadTask
import event.ChatEvent.ImageUploadState

/**
 * 上传单张图片：上传成功。
 */
suspend fun uploadSingleImage5(task: ImageUploadTask): ImageUploadState =
    ImageUploadState(task.id, 100f, ImageUploadStatus.SUCCESS)
