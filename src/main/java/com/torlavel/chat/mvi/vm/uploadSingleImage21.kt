package com.torlavel.chat.mvi.vm

import com.torlavel.chat.chatkit.ImageMessage
import com.torlavel.chat.chatkit.MessageStatus
import event.ChatEvent.ImageMessageStatusUpdate

/**
 * 上传单张图片：上传中。
 */
suspend fun uploadSingleImage21(message: ImageMessage): ImageMessageStatusUpdate =
    ImageMessageStatusUpdate(message.id, MessageStatus.UPLOADING, 0f)
