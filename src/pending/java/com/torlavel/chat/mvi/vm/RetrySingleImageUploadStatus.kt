package com.torlavel.chat.mvi.vm

import com.torlavel.chat.chatkit.ImageMessage
import com.torlavel.chat.chatkit.MessageStatus

import intent.ChatIntent.UpdateMessageStatus

/**
 * 更新图片状态为上传中
 */
internal suspend fun retrySingleImageUploadStatus(imageMessage: ImageMessage)
        = UpdateMessageStatus(
    imageMessage.id,
    MessageStatus.UPLOADING,
    0f
)
