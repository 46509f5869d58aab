/*
 * Semantics block built around one conversation list row. Each time it is applied, it sets the
 * node's content description to the text that describeMessageEntry returns for that row.
 */
package com.torlavel.social.ui.screens

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import com.torlavel.social.ui.semantics.describeMessageEntry
import com.torlavel.social.viewmodel.conversation.ConversationListItem

private class RowDescriptionSemantics(
    private val row: ConversationListItem
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(p1: SemanticsPropertyReceiver) {
        p1.contentDescription = row.describeMessageEntry()
    }
}
