/*
 * Sets the accessibility content description of the privacy checkbox, so accessibility services
 * and semantics-based lookups can find it by this text.
 */
package com.torlavel.social.ui.screens

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

internal object PrivacyCheckboxSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.contentDescription = "Tara start privacy checkbox"
    }
}
