/*
 * Handles the verify-SMS click with a long-press haptic followed by a VerifySmsClicked event; the
 * haptic always fires before the ViewModel is called.
 */
package com.torlavel.social.ui.screens.auth

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.torlavel.social.viewmodel.auth.LoginEvent
import com.torlavel.social.viewmodel.auth.LoginViewModel

internal class VerifySmsHapticClick(
    private val haptic: HapticFeedback,
    private val viewModel: LoginViewModel,
) : () -> Unit {
    override fun invoke() {
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        viewModel.onEvent(LoginEvent.VerifySmsClicked)
    }
}
