/*
 * Supplies a fixed accessibility label for the onboarding avatar picker; the object itself serves
 * as the semantics block lambda.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

internal object AvatarPickerSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.contentDescription = "Onboarding avatar picker"
    }
}
