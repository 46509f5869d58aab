/*
 * Gives the quote preview a fixed accessibility content description; as a stateless object, one
 * instance serves every use.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

private object ConversationReplyPreviewSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(properties: SemanticsPropertyReceiver) {
        properties.contentDescription = "Conversation quote preview"
    }
}
