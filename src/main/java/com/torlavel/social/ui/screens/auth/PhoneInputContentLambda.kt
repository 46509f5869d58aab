/*
 * Holds the phone step's arguments and, when invoked as a composable, renders PhoneInputContent
 * with them, so the content can be re-run from the stored values alone.
 */
package com.torlavel.social.ui.screens.auth

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.TextFieldValue

/**
 * Restarts [PhoneInputContent] when its recompose scope is invalidated.
 */
private class PhoneInputContentLambda(
    private val phoneNumber: TextFieldValue,
    private val onPhoneChange: (TextFieldValue) -> Unit,
    private val canSend: Boolean,
    private val isSending: Boolean,
    private val onSendClick: () -> Unit,
    private val changed: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // canSend is negated into isDisabled, so true here means the send action is blocked.
        PhoneInputContent(
            value = phoneNumber,
            onValueChange = onPhoneChange,
            isLoading = isSending,
            isDisabled = !canSend,
            onSendSms = onSendClick,
        )
    }
}
