package com.torlavel.social.ui.screens.auth

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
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
) : (Composer, Int) -> Unit {
    override fun invoke(
        composer: Composer,
        flags: Int,
    ) {
        // Arguments are the ones captured at first composition; the callback is rebuilt when they
        // change.
        PhoneInputContent(
            phoneNumber,
            onPhoneChange,
            canSend,
            isSending,
            onSendClick,
            composer,
            updateChangedFlags(changed or 1),
        )
    }
}
