/*
 * Semantics block that gives its node a fixed content description, so accessibility services
 * announce it as the conversation disclaimer.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

internal object ConversationDisclaimerSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.contentDescription = "Conversation disclaimer"
    }
}
