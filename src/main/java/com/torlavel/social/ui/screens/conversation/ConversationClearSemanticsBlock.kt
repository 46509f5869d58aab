/*
 * An empty semantics block: invoking it on a SemanticsPropertyReceiver sets no properties and
 * returns Unit.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

private object ConversationClearSemanticsBlock : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) = Unit
}
