/*
 * Marks the stranger guide bar's add button for accessibility with a fixed content description
 * plus Role.Button, so assistive services announce it as a button.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role

private object ConversationStrangerGuideBarButtonSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(properties: SemanticsPropertyReceiver) {
        properties.contentDescription = "Conversation add Tara button"
        properties.role = Role.Button
    }
}
