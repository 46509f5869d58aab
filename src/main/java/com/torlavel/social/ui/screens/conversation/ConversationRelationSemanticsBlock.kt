/*
 * Supplies a stateless semantics block that gives the relation container one fixed accessibility
 * label.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

/**
 * As an object, one shared instance serves every caller.
 */
internal object ConversationRelationSemanticsBlock : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.contentDescription = "Conversation relationship container"
    }
}
