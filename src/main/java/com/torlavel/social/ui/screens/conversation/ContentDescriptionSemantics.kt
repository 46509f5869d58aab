/*
 * Supplies a semantics block that copies the message's contentDescription onto the receiving node,
 * so accessibility services read that text for the message.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

internal class ContentDescriptionSemantics(
    private val message: ConversationMessageUiState
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.contentDescription = message.contentDescription
    }
}
