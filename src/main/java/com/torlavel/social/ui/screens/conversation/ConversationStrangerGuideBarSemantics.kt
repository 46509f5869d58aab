/*
 * Labels the stranger guide bar for accessibility with a fixed content description; unlike its
 * button counterpart, it sets no role.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

private object ConversationStrangerGuideBarSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(properties: SemanticsPropertyReceiver) {
        properties.contentDescription = "Conversation stranger guide bar"
    }
}
