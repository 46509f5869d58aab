/*
 * Semantics block that gives its node a fixed content description and the Button role, so
 * accessibility services present the legacy history entry as a button.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role

internal object ConversationLegacyHistoryEntrySemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.contentDescription = "Conversation legacy history entry"
        semantics.role = Role.Button
    }
}
