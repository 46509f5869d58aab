/*
 * On drag start, snapshots the current offset, preferring any in-progress gesture offset, into
 * both the drag-start and gesture offset states.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope

private class PanelDragStartHandler(
    private val gestureOffsetY: MutableState<Float?>,
    private val dragStartOffsetY: MutableState<Float>,
    private val animatedOffsetY: androidx.compose.runtime.State<Float>
) : suspend (CoroutineScope, Offset) -> Unit {
    override suspend fun invoke(
        scope: CoroutineScope,
        offset: Offset
    ) {
        val currentOffset = gestureOffsetY.value ?: animatedOffsetY.readFloatState()
        // Recorded so the drag-end handler can measure how far this drag travelled.
        dragStartOffsetY.value = currentOffset
        gestureOffsetY.value = currentOffset
    }
}
