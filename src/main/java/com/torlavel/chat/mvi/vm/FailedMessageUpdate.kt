/*
 * Builds a status-update event that marks an image message as failed, reporting zero progress for
 * its id.
 */
package com.torlavel.chat.mvi.vm

import com.torlavel.chat.chatkit.ImageMessage
import com.torlavel.chat.chatkit.MessageStatus
import event.ChatEvent.ImageMessageStatusUpdate

internal fun failedMessageUpdate(message: ImageMessage) =
    ImageMessageStatusUpdate(
        message.id,
        MessageStatus.FAILED,
        0f,
    )
