/*
 * Adapts a two-argument emoji reaction callback to a three-argument one by prepending the captured
 * displayedMessage, and forwards only when actionsEnabled is true.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

private class EmojiReactionClick(
    private val actionsEnabled: Boolean,
    private val click: (ConversationMessageUiState, Int, app.chat.model.Emoji) -> Unit,
    private val displayedMessage: ConversationMessageUiState
) : (Int, app.chat.model.Emoji) -> Unit {
    /**
     * The messageId comes from the caller, not from displayedMessage.
     */
    override fun invoke(messageId: Int, emoji: app.chat.model.Emoji) {
        if (actionsEnabled) {
            click(displayedMessage, messageId, emoji)
        }
    }
}
