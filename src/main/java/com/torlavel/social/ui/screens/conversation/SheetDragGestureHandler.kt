/*
 * Runs vertical drag detection on a pointer input scope and routes its callbacks to three handlers
 * that share one sheetDragOffsetY state. SheetDragDelta adds up the movement while the drag goes
 * on. DismissOnDragEnd dismisses or snaps back on release, and ResetSheetOffset snaps back on
 * cancel.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

internal class SheetDragGestureHandler(
    private val sheetDragOffsetY: MutableState<Float>,
    private val dismissDragThresholdPx: Float,
    private val onDismiss: () -> Unit,
) : SuspendPointerInputHandler {
    override suspend operator fun invoke(scope: PointerInputScope) {
        // This call suspends while the gesture is being detected. The handler objects are created
        // on each invoke, but all of them write the same state.
        scope.detectVerticalDragGestures(
            onDragEnd = DismissOnDragEnd(
                sheetDragOffsetY = sheetDragOffsetY,
                dismissDragThresholdPx = dismissDragThresholdPx,
                onDismiss = onDismiss,
            ),
            onDragCancel = ResetSheetOffset(sheetDragOffsetY),
            onVerticalDrag = SheetDragDelta(sheetDragOffsetY),
        )
    }
}
