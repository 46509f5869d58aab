package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

// Keeps only messages that are not marked cross-chat unsafe.
private object ConversationMessageListCrossChatFilter : (ConversationMessageUiState) -> Boolean {
    /**
     * Messages with crossChatUnsafe set return false and are dropped; all others pass through.
     */
    override fun invoke(
        p1: ConversationMessageUiState,
    ): Boolean = !p1.crossChatUnsafe
}
