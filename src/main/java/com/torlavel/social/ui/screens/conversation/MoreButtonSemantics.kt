/*
 * A singleton semantics block that describes the conversation's more control and gives it the
 * Button role, so accessibility services announce it as an actionable button rather than plain
 * content.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role

internal object MoreButtonSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.contentDescription = "Conversation more button"
        receiver.role = Role.Button
    }
}
