/*
 * Semantics block that sets no properties, so applying it adds nothing to the node.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

internal object ConversationBottomAccessoryDisabledSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) = Unit
}
