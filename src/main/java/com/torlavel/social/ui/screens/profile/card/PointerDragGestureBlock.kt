/*
 * Pointer-input block that sets up drag detection for tilting the card and wires four drag
 * callbacks to one set of shared states. A drag start cancels any return job and seeds tilt from
 * the animated values. Each move adds tilt scaled by card size, and an end or a cancel starts the
 * return animation. The flags are fixed values held by the block, so a change to them only takes
 * effect when a new block is created and run.
 */
package com.torlavel.social.ui.screens.profile.card

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class PointerDragGestureBlock(
    private val reduceMotion: Boolean,
    private val sensorEnabled: Boolean,
    private val pageInteractive: Boolean,
    private val returnJob: MutableState<Job?>,
    private val interaction: MutableState<IdentityCardInteractionState>,
    private val animatedTiltX: State<Float>,
    private val animatedTiltY: State<Float>,
    private val scope: CoroutineScope,
    private val rebaselineSensor: (Float, Float) -> Unit,
    private val cardWidthPx: MutableFloatState,
    private val cardHeightPx: MutableFloatState,
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(pointerScope: PointerInputScope) {
        // If motion is reduced, the sensor is off or the page is not interactive, no detector is
        // installed and drags are ignored.
        if (reduceMotion || !sensorEnabled || !pageInteractive) {
            return
        }
        // detectDragGestures suspends while the pointer scope is active. For each gesture it calls
        // the start handler, then the drag handler for each move, then either the end or the
        // cancel handler.
        pointerScope.detectDragGestures(
            onDragStart = DragStartHandler(returnJob, interaction, animatedTiltX, animatedTiltY),
            onDragEnd = DragEndHandler(
                scope = scope,
                returnJob = returnJob,
                interaction = interaction,
                rebaselineSensor = rebaselineSensor,
            ),
            onDragCancel = DragCancelHandler(
                scope = scope,
                returnJob = returnJob,
                interaction = interaction,
                rebaselineSensor = rebaselineSensor,
            ),
            onDrag = DragDeltaHandler(interaction, cardWidthPx, cardHeightPx),
        )
    }
}
