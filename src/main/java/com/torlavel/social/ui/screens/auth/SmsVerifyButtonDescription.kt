/*
 * Semantics block that labels the SMS verify button with a fixed content description for
 * accessibility services and UI tests.
 */
package com.torlavel.social.ui.screens.auth

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

object SmsVerifyButtonDescription : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.contentDescription = "Login verify sms button"
    }
}
