/*
 * Forwards each keypad character string to the view model's number-input handler as a (String) ->
 * Unit.
 */
package com.torlavel.social.ui.screens.teenmode

import com.torlavel.social.viewmodel.teenmode.TeenModeViewModel

/** 数字键盘输入：把按键字符交给 VM。 */
private class NumberInputAction(
    private val vm: TeenModeViewModel
) : (String) -> Unit {
    override fun invoke(ch: String) = vm.onNumberInput(ch)
}
