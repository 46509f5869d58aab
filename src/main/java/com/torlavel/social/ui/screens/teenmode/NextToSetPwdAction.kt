/*
 * Wraps the view model's next-to-set-password handler as a no-argument function object for click
 * callbacks.
 */
package com.torlavel.social.ui.screens.teenmode

import com.torlavel.social.viewmodel.teenmode.TeenModeViewModel

/** 青少年模式：下一步进入设置密码。 */
private class NextToSetPwdAction(
    private val vm: TeenModeViewModel
) : () -> Unit {
    override fun invoke() = vm.onNextToSetPwd()
}
