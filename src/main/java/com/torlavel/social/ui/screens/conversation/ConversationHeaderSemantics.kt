/*
 * A singleton semantics block that gives the conversation header its accessibility description,
 * usable wherever a SemanticsPropertyReceiver lambda is expected.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

internal object ConversationHeaderSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.contentDescription = "Conversation header"
    }
}
