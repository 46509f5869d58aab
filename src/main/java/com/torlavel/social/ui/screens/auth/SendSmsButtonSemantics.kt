/*
 * Used as a semantics lambda, it gives the send SMS button a fixed label that screen readers
 * announce and lookups match.
 */
package com.torlavel.social.ui.screens.auth

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

/**
 * Content description for the "Send SMS" button.
 */
object SendSmsButtonSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.contentDescription = "Login send sms button"
    }
}
