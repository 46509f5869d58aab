/*
 * Adds each vertical drag step to the sheet's offset, and keeps the offset at zero or above.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputChange

internal class SheetDragDelta(
    private val sheetDragOffsetY: MutableState<Float>,
) : SheetDragConsumer {
    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        // Downward steps always apply. Upward steps apply only while the sheet is pulled down. For
        // example, an offset of 30f with a step of -50f gives 0f, not -20f.
        if (dragAmount > 0f || sheetDragOffsetY.value > 0f) {
            // The event is consumed only when it moves the sheet.
            change.consume()
            sheetDragOffsetY.value = (sheetDragOffsetY.value + dragAmount).coerceAtLeast(0f)
        }
    }
}
