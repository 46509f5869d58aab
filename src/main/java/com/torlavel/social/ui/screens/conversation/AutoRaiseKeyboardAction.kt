/*
 * A one-shot callback over two shared Compose states, where the Boolean ensures the focus token is
 * bumped at most once while that flag stays true.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState

/**
 * 仅首次调用时标记已自动顶起键盘，并递增输入框获焦 token。
 */
internal class AutoRaiseKeyboardAction(
    private val hasAutoRaisedPartialKeyboard: MutableState<Boolean>,
    private val inputFocusRequestToken: MutableState<Int?>,
) : () -> Unit {
    override operator fun invoke() {
        if (!hasAutoRaisedPartialKeyboard.value) {
            hasAutoRaisedPartialKeyboard.value = true
            // A null token counts as 0, so the first bump yields 1.
            inputFocusRequestToken.value = (inputFocusRequestToken.value ?: 0) + 1
        }
    }
}
