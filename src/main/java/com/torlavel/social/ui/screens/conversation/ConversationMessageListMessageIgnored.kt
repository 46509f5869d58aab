/*
 * The message state argument is never read, and the single shared instance keeps no state between
 * calls.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

// No-op callback.
private object ConversationMessageListMessageIgnored : (ConversationMessageUiState) -> Unit {
    override fun invoke(
        p1: ConversationMessageUiState,
    ) = Unit
}
