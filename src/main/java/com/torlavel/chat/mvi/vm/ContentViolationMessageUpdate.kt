/*
 * Builds a status-update event that marks an image message as a content violation, with progress
 * set to zero.
 */
package com.torlavel.chat.mvi.vm

import com.torlavel.chat.chatkit.ImageMessage
import com.torlavel.chat.chatkit.MessageStatus
import event.ChatEvent.ImageMessageStatusUpdate

internal fun contentViolationMessageUpdate(message: ImageMessage) =
    ImageMessageStatusUpdate(
        message.id,
        MessageStatus.CONTENT_VIOLATION,
        0f,
    )
