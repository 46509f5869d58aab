/*
 * Sets a fixed accessibility label on any semantics block it is passed to, so the button is
 * findable by that exact string.
 */
package com.torlavel.social.ui.screens.auth

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

/**
 * Content description for the "Apply referral code" button.
 */
object ApplyReferralButtonSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.contentDescription = "Login apply referral button"
    }
}
