/*
 * Sorts conversation list entries into three kinds: wrapped messages, and time dividers and system
 * notices, each with an id, timestamp and text.
 */
package com.torlavel.social.viewmodel.conversation

sealed interface ConversationItem {
    data class Message(
        val message: ConversationMessageUiState,
    ) : ConversationItem

    data class TimeDivider(
        val id: String,
        val timestampMs: Long,
        val text: String,
    ) : ConversationItem

    data class SystemNotice(
        val id: String,
        val timestampMs: Long,
        val text: String,
    ) : ConversationItem
}
