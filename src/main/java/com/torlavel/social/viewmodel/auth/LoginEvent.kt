/*
 * Lists the inputs a login screen sends: field edits carry a TextFieldValue, while clicks and back
 * presses are argument-free singletons.
 */
package com.torlavel.social.viewmodel.auth

import androidx.compose.ui.text.input.TextFieldValue

/**
 * 登录事件
 */
sealed interface LoginEvent {
    /**
     * Carries a plain String rather than a TextFieldValue.
     */
    data class OnAutoReferralCodeReceived(val code: String) : LoginEvent
    data class OnPhoneChanged(val phone: TextFieldValue) : LoginEvent
    object SendSmsClicked : LoginEvent
    data class OnSmsCodeChanged(val code: TextFieldValue) : LoginEvent
    object VerifySmsClicked : LoginEvent
    object ResendSmsClicked : LoginEvent
    data class OnReferralCodeChanged(val code: TextFieldValue) : LoginEvent
    object VerifyReferralClicked : LoginEvent
    object BackPressed : LoginEvent
}
