/*
 * Semantics block that gives the resend-SMS button a fixed content description, so accessibility
 * services and tests can find it.
 */
package com.torlavel.social.ui.screens.auth

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

object SmsVerifyResendDescription : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.contentDescription = "Login resend sms button"
    }
}
