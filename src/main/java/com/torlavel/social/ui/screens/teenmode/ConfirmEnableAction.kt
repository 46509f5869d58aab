/*
 * Wraps the view model's confirm-enable handler as a no-argument function object for click
 * callbacks.
 */
package com.torlavel.social.ui.screens.teenmode

import com.torlavel.social.viewmodel.teenmode.TeenModeViewModel

/** 确认开启点击。 */
private class ConfirmEnableAction(
    private val vm: TeenModeViewModel
) : () -> Unit {
    override fun invoke() = vm.onConfirmEnableClicked()
}
