/*
 * Wraps a no-argument long-press callback and forwards each invocation to it.
 */
package com.torlavel.social.ui.components.moment

/**
 * 长按动作。
 */
class MomentLongPressAction(private val onLongPress: () -> Unit) {
    operator fun invoke() {
        onLongPress()
    }
}
