package com.torlavel.social.ui.screens.auth

import androidx.compose.ui.text.input.TextFieldValue

/**
 * Filters referral code input: blocks edits while verifying, forwards otherwise.
 */
private class ReferralCodeChangeHandler(
    private val isVerifying: Boolean,
    private val onCodeChange: (TextFieldValue) -> Unit,
) : (TextFieldValue) -> Unit {
    override fun invoke(newValue: TextFieldValue) {
        // While verifying, typed changes are dropped so the code being checked cannot change.
        if (!isVerifying) {
            onCodeChange(newValue)
        }
    }
}
