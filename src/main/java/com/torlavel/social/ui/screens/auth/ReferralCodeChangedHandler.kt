/*
 * Forwards each referral code field edit, including text and selection, to the login ViewModel as
 * an OnReferralCodeChanged event.
 */
package com.torlavel.social.ui.screens.auth

import androidx.compose.ui.text.input.TextFieldValue
import com.torlavel.social.viewmodel.auth.LoginEvent
import com.torlavel.social.viewmodel.auth.LoginViewModel

/**
 * 邀请码输入变更处理器
 */
internal class ReferralCodeChangedHandler(private val viewModel: LoginViewModel) : (TextFieldValue) -> Unit {
    override fun invoke(value: TextFieldValue) {
        viewModel.onEvent(LoginEvent.OnReferralCodeChanged(value))
    }
}
