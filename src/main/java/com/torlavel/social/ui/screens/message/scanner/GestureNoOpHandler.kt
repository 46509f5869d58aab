package com.torlavel.social.ui.screens.message.scanner

/** Gesture handler that ignores every gesture. */
internal object GestureNoOpHandler : (QrGesture) -> Unit {
    /**
     * Used where gestures must be accepted but have no effect.
     */
    override fun invoke(
        gesture: QrGesture
    ) = Unit
}
