/*
 * Builds a FAILED state event with the same messageId and status values as markTextMessageFailed
 * produces for that message.
 */
package com.torlavel.chat.mvi.vm

import com.torlavel.chat.chatkit.MessageStatus
import com.torlavel.chat.chatkit.TextMessage
import event.ChatEvent.TextMessageState

fun ChatViewModel.markTextMessageFailedAgain(textMessage: TextMessage): TextMessageState {
    return TextMessageState(
        messageId = textMessage.id,
        status = MessageStatus.FAILED
    )
}
