/*
 * Passes chat text from the fragment to its ViewModel, which sends it.
 */
package com.torlavel.chat.ui

suspend fun ChatFragment.sendChatContent(content: String) {
    ChatFragment.viewModelOf(this).sendChatMessage(content)
}
