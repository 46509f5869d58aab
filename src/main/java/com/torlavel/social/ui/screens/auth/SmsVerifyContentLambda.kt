/*
 * Bundles the SMS verification screen's state and callbacks into a no-argument composable that
 * renders SmsVerifyContent with them.
 */
package com.torlavel.social.ui.screens.auth

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.TextFieldValue

private class SmsVerifyContentLambda(
    private val phoneNumber: TextFieldValue,
    private val smsCode: TextFieldValue,
    private val countdownSeconds: Int,
    private val onCodeChange: (TextFieldValue) -> Unit,
    private val onResendClick: () -> Unit,
    private val canVerify: Boolean,
    private val isVerifying: Boolean,
    private val onVerifyClick: (Boolean) -> Unit,
) : @Composable () -> Unit {
    @Composable override fun invoke() {
        // canVerify is inverted into isDisabled, so a false canVerify disables the action.
        // onVerifyClick passes through unchanged and receives whatever Boolean SmsVerifyContent
        // hands to onNext.
        SmsVerifyContent(
            value = phoneNumber,
            smsCode = smsCode,
            countdown = countdownSeconds,
            onCodeChange = onCodeChange,
            onResend = onResendClick,
            isLoading = isVerifying,
            isDisabled = !canVerify,
            onNext = onVerifyClick,
        )
    }
}
