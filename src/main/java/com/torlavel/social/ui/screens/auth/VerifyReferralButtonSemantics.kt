/*
 * Used as a semantics lambda, it assigns the verify button a constant label; any lookup by
 * description must match this string exactly.
 */
package com.torlavel.social.ui.screens.auth

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

/**
 * Content description for the "Verify referral" button.
 */
object VerifyReferralButtonSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.contentDescription = "Login verify referral button"
    }
}
