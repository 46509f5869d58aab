/*
 * Sets the accessibility description read out for the large upload image button.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

internal fun SemanticsPropertyReceiver.bigUploadButtonSemantics() {
    contentDescription = "Onboarding more info image picker"
}
