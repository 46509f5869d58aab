/*
 * Gives the more-info input a fixed accessibility content description, so screen readers and UI
 * tests can identify the field.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

private object MoreInfoSemanticsLambda : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.contentDescription = "Onboarding more info input"
    }
}
