/*
 * Semantics block that sets an accessibility description supplied by the caller, unlike the fixed
 * text on the AutoConnect buttons.
 */
package com.torlavel.social.ui.screens.discover

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

private class SpeechBubbleContentDescription(
    private val contentDescription: String
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.contentDescription = contentDescription
    }
}
