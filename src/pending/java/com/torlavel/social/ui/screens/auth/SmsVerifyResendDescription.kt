package com.torlavel.social.ui.screens.auth

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

/**
 * Fixed accessibility label so tests and screen readers can find the resend button.
 */
object SmsVerifyResendDescription : SemanticsPropertyReceiver.() -> Unit {
    override fun SemanticsPropertyReceiver.invoke() {
        this.contentDescription = "Login resend sms button"
    }
}
