package com.torlavel.chat.mvi.vm

import com.torlavel.chat.chatkit.ImageMessage
import com.torlavel.chat.chatkit.MessageStatus
import event.ChatEvent.ImageMessageStatusUpdate

/**
 * 上传单张图片：上传成功。
 */
suspend fun uploadSingleImage41(message: ImageMessage): ImageMessageStatusUpdate =
    ImageMessageStatusUpdate(message.id, MessageStatus.SUCCESS, 100f)
