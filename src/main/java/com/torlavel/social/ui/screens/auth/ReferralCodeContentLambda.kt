/*
 * Stores the referral step's arguments and renders ReferralCodeContent from them when invoked as a
 * composable, passing both the verify and apply callbacks through unchanged.
 */
package com.torlavel.social.ui.screens.auth

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.TextFieldValue

/**
 * Restarts [ReferralCodeContent] when its recompose scope is invalidated.
 */
private class ReferralCodeContentLambda(
    private val referralCode: TextFieldValue,
    private val onCodeChange: (TextFieldValue) -> Unit,
    private val canVerify: Boolean,
    private val isVerifying: Boolean,
    private val onVerifyClick: () -> Unit,
    private val onApplyClick: () -> Unit,
    private val changed: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // isVerifying drives the loading state and canVerify is negated into isDisabled, so the
        // two flags reach the content independently.
        ReferralCodeContent(
            code = referralCode,
            onCodeChange = onCodeChange,
            isLoading = isVerifying,
            isDisabled = !canVerify,
            onVerify = onVerifyClick,
            onApplyReferral = onApplyClick,
        )
    }
}
