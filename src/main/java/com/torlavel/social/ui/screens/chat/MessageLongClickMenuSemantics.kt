/*
 * Semantics block that sets the node's content description to the string given at construction, so
 * one class can serve any menu label.
 */
package com.torlavel.social.ui.screens.chat

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

private class MessageLongClickMenuSemantics(
    private val menuContentDescription: String
) : Function1<SemanticsPropertyReceiver, Unit> {

    override fun invoke(
        semantics: SemanticsPropertyReceiver
    ) {
        semantics.contentDescription = menuContentDescription
    }
}
