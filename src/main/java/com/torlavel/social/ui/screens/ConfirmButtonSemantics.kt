/*
 * Singleton semantics block, usable as a Modifier.semantics lambda, that sets the accessibility
 * description for the custom state confirm button.
 */
package com.torlavel.social.ui.screens

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

internal object ConfirmButtonSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        with(receiver) { contentDescription = "Select status custom state confirm button" }
    }
}
