/*
 * Builds a text message state event marking the given message SENDING; only its id and that status
 * go in.
 */
package com.torlavel.chat.mvi.vm

import com.torlavel.chat.chatkit.MessageStatus
import com.torlavel.chat.chatkit.TextMessage
import event.ChatEvent.TextMessageState

fun ChatViewModel.markTextMessageSending(textMessage: TextMessage): TextMessageState {
    return TextMessageState(
        messageId = textMessage.id,
        status = MessageStatus.SENDING
    )
}
