/*
 * Forwards each phone field edit, as a full TextFieldValue with its selection, to the login
 * ViewModel as an OnPhoneChanged event.
 */
package com.torlavel.social.ui.screens.auth

import androidx.compose.ui.text.input.TextFieldValue
import com.torlavel.social.viewmodel.auth.LoginEvent
import com.torlavel.social.viewmodel.auth.LoginViewModel

/**
 * 手机号输入变更处理器
 */
internal class PhoneChangedHandler(private val viewModel: LoginViewModel) : (TextFieldValue) -> Unit {
    override fun invoke(value: TextFieldValue) {
        viewModel.onEvent(LoginEvent.OnPhoneChanged(value))
    }
}
