/*
 * Passes the resend of a text message from the fragment to its ViewModel.
 */
package com.torlavel.chat.ui

import com.torlavel.chat.chatkit.TextMessage

suspend fun ChatFragment.retryTextMessageSend(textMessage: TextMessage) {
    ChatFragment.viewModelOf(this).retryTextMessage(textMessage)
}
