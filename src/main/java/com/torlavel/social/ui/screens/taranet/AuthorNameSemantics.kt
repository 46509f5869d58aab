/*
 * Sets a fixed content description on a semantics receiver, so accessibility services and tests
 * can locate the author name.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

private object AuthorNameSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.contentDescription = "TaraNet moment author name"
    }
}
