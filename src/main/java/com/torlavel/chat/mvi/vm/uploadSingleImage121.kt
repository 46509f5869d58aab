package com.torlavel.chat.mvi.vm

import com.torlavel.chat.chatkit.ImageMessage
import com.torlavel.chat.chatkit.MessageStatus
import event.ChatEvent.ImageMessageStatusUpdate

/**
 * 上传单张图片：上传失败。
 */
suspend fun uploadSingleImage121(message: ImageMessage): ImageMessageStatusUpdate =
    ImageMessageStatusUpdate(message.id, MessageStatus.FAILED, 0f)
