/*
 * Applies one fixed accessibility description to the moment text node through an object that can
 * be passed wherever a semantics lambda is expected.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

private class MomentTextSemantics(
    private val content: String
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.contentDescription = "TaraNet moment text"
    }
}
