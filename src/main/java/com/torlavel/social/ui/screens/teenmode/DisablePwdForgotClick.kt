/*
 * Click handler that forwards a forgot-password tap to the captured view model's onForgotPassword.
 */
package com.torlavel.social.ui.screens.teenmode

import com.torlavel.social.viewmodel.teenmode.TeenModeViewModel

internal class DisablePwdForgotClick(
    private val viewModel: TeenModeViewModel,
) : Function0<Unit> {
    override fun invoke() = viewModel.onForgotPassword()
}
