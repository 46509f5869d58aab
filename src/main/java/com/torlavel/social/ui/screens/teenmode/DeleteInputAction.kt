/*
 * Adapts the view model's delete-input handler into a no-argument callback for the keypad
 * backspace.
 */
package com.torlavel.social.ui.screens.teenmode

import com.torlavel.social.viewmodel.teenmode.TeenModeViewModel

/** 数字键盘退格键。 */
private class DeleteInputAction(
    private val vm: TeenModeViewModel
) : () -> Unit {
    override fun invoke() = vm.onDeleteInput()
}
