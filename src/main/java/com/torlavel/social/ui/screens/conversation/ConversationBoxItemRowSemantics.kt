/*
 * Sets accessibility semantics for a conversation row: a content description chosen by whether the
 * row is legacy, plus the Button role.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import com.torlavel.social.model.conversation.ConversationListItem

/** Describes the row for accessibility and exposes it as a button. */
private class ConversationBoxItemRowSemantics(
    private val isLegacy: Boolean,
    private val item: ConversationListItem
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        // Only the active description includes the inbox item id, so all legacy rows share one
        // spoken label.
        receiver.contentDescription = if (isLegacy) {
            "Nova helping legacy conversation row"
        } else {
            "Nova helping active conversation row ${item.inbox.itemId}"
        }
        receiver.role = Role.Button
    }
}
