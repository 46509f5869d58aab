/*
 * Supplies accessibility semantics for the onboarding activate button by setting a fixed content
 * description on the receiver it is given.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

object ActivateButtonSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.contentDescription = "Onboarding user info activate button"
    }
}
