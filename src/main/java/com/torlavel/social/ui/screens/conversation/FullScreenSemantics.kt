/*
 * Semantics block that sets the conversation detail's content description to one of two fixed
 * strings, so the full-screen and partial states can be told apart in the semantics tree.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

internal class FullScreenSemantics(
    private val fullScreen: Boolean
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.contentDescription = if (fullScreen) {
            "state:im3-conversation-detail-fullscreen"
        } else {
            "state:im3-conversation-detail-partial"
        }
    }
}
