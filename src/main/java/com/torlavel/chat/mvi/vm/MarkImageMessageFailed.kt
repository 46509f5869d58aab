/*
 * Builds an image status update event that marks the given image message FAILED, identified only
 * by its id.
 */
package com.torlavel.chat.mvi.vm

import com.torlavel.chat.chatkit.ImageMessage
import com.torlavel.chat.chatkit.MessageStatus
import event.ChatEvent.ImageMessageStatusUpdate

fun ChatViewModel.markImageMessageFailed(imageMessage: ImageMessage): ImageMessageStatusUpdate {
    // Progress is reported as 0.0 with FAILED, whatever progress the message had reached.
    return ImageMessageStatusUpdate(
        messageId = imageMessage.id,
        status = MessageStatus.FAILED,
        progress = 0.0f
    )
}
