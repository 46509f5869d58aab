/*
 * Used as a semantics lambda, it labels the referral input with a fixed string, so the field is
 * found by that exact text.
 */
package com.torlavel.social.ui.screens.auth

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

/**
 * Content description for the referral code input.
 */
object ReferralCodeInputSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.contentDescription = "Login referral code input"
    }
}
