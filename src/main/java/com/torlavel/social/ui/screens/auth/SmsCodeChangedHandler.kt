/*
 * Forwards each SMS code field edit, text and selection together, to the login ViewModel as an
 * OnSmsCodeChanged event.
 */
package com.torlavel.social.ui.screens.auth

import androidx.compose.ui.text.input.TextFieldValue
import com.torlavel.social.viewmodel.auth.LoginEvent
import com.torlavel.social.viewmodel.auth.LoginViewModel

/**
 * 短信验证码变更处理器
 */
internal class SmsCodeChangedHandler(private val viewModel: LoginViewModel) : (TextFieldValue) -> Unit {
    override fun invoke(value: TextFieldValue) {
        viewModel.onEvent(LoginEvent.OnSmsCodeChanged(value))
    }
}
