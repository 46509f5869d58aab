/*
 * Singleton two-argument function that discards a message state and a nullable Int, returning Unit
 * with no other effect.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

private object ConversationMessageContentBodyAnchorIgnored :
    Function2<ConversationMessageUiState, Int?, Unit> {
    override fun invoke(
        p1: ConversationMessageUiState,
        p2: Int?,
    ) = Unit
}
