/*
 * Handles the end of a vertical drag by either dismissing the sheet or snapping it back.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState

internal class DismissOnDragEnd(
    private val sheetDragOffsetY: MutableState<Float>,
    private val dismissDragThresholdPx: Float,
    private val onDismiss: () -> Unit,
) : ZeroArgAction {
    override fun invoke() {
        // The threshold is inclusive. With a threshold of 120f, an offset of exactly 120f
        // dismisses the sheet, while 119f only resets it.
        if (sheetDragOffsetY.value >= dismissDragThresholdPx) {
            // The offset is cleared before onDismiss runs, so the sheet is already at rest when it
            // is dismissed.
            sheetDragOffsetY.value = 0f
            onDismiss()
        } else {
            sheetDragOffsetY.value = 0f
        }
    }
}
