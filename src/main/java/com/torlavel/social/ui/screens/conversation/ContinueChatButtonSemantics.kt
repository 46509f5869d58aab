/*
 * Compose semantics block for the continue-chat control that gives it a fixed content description
 * and the Button role, so tests and accessibility services can find it.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role

private object ContinueChatButtonSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.contentDescription = "Conversation continue chat button"
        receiver.role = Role.Button
    }
}
