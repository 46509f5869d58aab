/*
 * Treats the keyboard as shown when the shared atomic flag is set or the IME bottom inset, in
 * pixels for the given density, is positive.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.ui.unit.Density
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 键盘可见：引用标记为真，或 IME 底部 inset 大于 0。
 */
internal class ImeVisibleCheck(
    private val isKeyboardVisibleRef: AtomicBoolean,
    private val imeInsets: WindowInsets,
    private val density: Density,
) : () -> Boolean {
    override operator fun invoke(): Boolean {
        return isKeyboardVisibleRef.get() || imeInsets.getBottom(density) > 0
    }
}
