/*
 * Applies each drag delta to the gesture offset, falling back to the animated offset when no
 * gesture offset is set.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import kotlin.ranges.coerceIn

private class PanelDragDeltaHandler(
    private val closedScreenOffset: Float,
    private val gestureOffsetY: MutableState<Float?>,
    private val animatedOffsetY: androidx.compose.runtime.State<Float>
) : (Float) -> Unit {
    private val fullScreenOffset: Float = 0f
    override fun invoke(delta: Float) {
        val currentOffset = gestureOffsetY.value ?: animatedOffsetY.readFloatState()
        // Clamped between 0 and closedScreenOffset, so 50 with delta -80 yields 0.
        gestureOffsetY.value =
            (currentOffset + delta).coerceIn(
                fullScreenOffset,
                closedScreenOffset
            )
    }
}
