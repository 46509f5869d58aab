/*
 * Turns a send-SMS click into a SendSmsClicked event on the login ViewModel, with no haptic
 * feedback.
 */
package com.torlavel.social.ui.screens.auth

import com.torlavel.social.viewmodel.auth.LoginEvent
import com.torlavel.social.viewmodel.auth.LoginViewModel

internal class SendSmsClickHandler(private val viewModel: LoginViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onEvent(LoginEvent.SendSmsClicked)
    }
}
