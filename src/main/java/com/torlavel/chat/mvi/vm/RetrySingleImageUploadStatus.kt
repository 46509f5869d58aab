package com.torlavel.chat.mvi.vm

import com.torlavel.chat.chatkit.ImageMessage
import com.torlavel.chat.chatkit.MessageStatus

import event.ChatEvent.ImageMessageStatusUpdate

/**
 * 更新图片状态为上传中
 */
internal suspend fun retrySingleImageUploadStatus(imageMessage: ImageMessage)
        = ImageMessageStatusUpdate(
    imageMessage.id,
    MessageStatus.UPLOADING,
    0f
)
