/*
 * Singleton three-argument function that takes a message state and two strings, ignores all three
 * and returns Unit, keeping no state.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

private object ConversationMessageContentBodyMessageStringPairIgnored :
    Function3<ConversationMessageUiState, String, String, Unit> {
    override fun invoke(
        p1: ConversationMessageUiState,
        p2: String,
        p3: String,
    ) = Unit
}
