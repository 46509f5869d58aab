/*
 * Handles the verify-referral click with a long-press haptic followed by a VerifyReferralClicked
 * event; unlike the back handler, the haptic here is unconditional.
 */
package com.torlavel.social.ui.screens.auth

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.torlavel.social.viewmodel.auth.LoginEvent
import com.torlavel.social.viewmodel.auth.LoginViewModel

internal class VerifyReferralHapticClick(
    private val haptic: HapticFeedback,
    private val viewModel: LoginViewModel,
) : () -> Unit {
    override fun invoke() {
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        viewModel.onEvent(LoginEvent.VerifyReferralClicked)
    }
}
