/*
 * Reads pointer events in an endless loop and treats each press-to-release sequence as one
 * gesture, with hasFocus marking whether one is in progress. On the first pressed event it resets
 * the drag, direction and surface trackers. While pressed, it feeds positions to the velocity
 * tracker and sums movement into gestureDirectionTracker, which marks the gesture as mainly
 * horizontal or vertical once it passes touchSlop. On release it stores the vertical velocity in
 * releaseVelocityTracker.offset and whether the gesture was vertical in isReleased, then clears
 * tracking.
 */
package com.torlavel.social.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun AwaitPointerEventScope.trackDemandCardGesture(
    releaseVelocityTracker: SwipeDragState,
    gestureDirectionTracker: CometState,
    gestureSurfaceTracker: DemandCardSurfaceState,
    touchSlop: Float,
    isVisibleState: State<Boolean>,
    offsetY: Animatable<Float, AnimationVector1D>,
    coroutineScope: CoroutineScope
) {
    var hasFocus = false
    while (true) {
        // The Initial pass delivers events to this parent before its children, and nothing is
        // consumed here, so children still get every change.
        val passEvent = awaitPointerEvent(PointerEventPass.Initial)
        val bubble = passEvent.changes

        if (bubble.any { it.pressed }) {
            // Resets run only once per gesture, so velocity and direction from the previous
            // gesture cannot leak into this one.
            if (!hasFocus) {
                releaseVelocityTracker.velocityTracker.resetTracking()
                releaseVelocityTracker.isDragging = false
                releaseVelocityTracker.offset = 0f
                releaseVelocityTracker.isReleased = false
                gestureDirectionTracker.reset()
                gestureSurfaceTracker.surface = DemandCardGestureSurface.Regular
                hasFocus = true
            }
            val pressedChange = bubble.firstOrNull { it.pressed }
            if (pressedChange != null) {
                releaseVelocityTracker.velocityTracker.addPosition(
                    timeMillis = pressedChange.uptimeMillis,
                    position = pressedChange.position
                )
                releaseVelocityTracker.isDragging = true
            }
            // Sums deltas over all pointers, so two pointers each moving (3, -1) give (6, -2).
            val (dx, dy) = bubble.fold(0f to 0f) { (accX, accY), inputChange ->
                val delta = inputChange.position - inputChange.previousPosition
                (accX + delta.x) to (accY + delta.y)
            }
            if (dx != 0f || dy != 0f) {
                gestureDirectionTracker.offset += dx
                gestureDirectionTracker.scale += dy
                val absX = kotlin.math.abs(gestureDirectionTracker.offset)
                val absY = kotlin.math.abs(gestureDirectionTracker.scale)
                // Direction is set only after either axis passes touchSlop and is re-decided on
                // every later move. With offset 12, scale -5 and slop 8, flagged becomes true and
                // dirty false. Equal magnitudes clear both flags.
                if (absX > touchSlop || absY > touchSlop) {
                    gestureDirectionTracker.flagged = absX > absY
                    gestureDirectionTracker.dirty = absY > absX
                }
                // A horizontal gesture while hidden and pushed down snaps the offset back to 0. It
                // is launched because snapTo suspends and this loop must keep reading events.
                if (
                    gestureDirectionTracker.flagged &&
                    !isVisibleState.value &&
                    offsetY.value > 0f
                ) {
                    coroutineScope.launch { offsetY.snapTo(0f) }
                }
            }
        } else if (hasFocus) {
            val releaseChange = bubble.firstOrNull()
            if (releaseChange != null) {
                releaseVelocityTracker.velocityTracker.addPosition(
                    timeMillis = releaseChange.uptimeMillis,
                    position = releaseChange.position
                )
                releaseVelocityTracker.isDragging = true
            }
            // The vertical flag from the last move becomes isReleased.
            val shouldExtendSurface = gestureDirectionTracker.dirty
            // Only the y velocity is kept; if there were no changes to record, it is 0.
            val velocity = if (releaseVelocityTracker.isDragging) {
                val calculatedVelocity = releaseVelocityTracker.velocityTracker.calculateVelocity()
                calculatedVelocity.y
            } else 0f
            releaseVelocityTracker.offset = velocity
            releaseVelocityTracker.isReleased = shouldExtendSurface
            releaseVelocityTracker.velocityTracker.resetTracking()
            releaseVelocityTracker.isDragging = false
            hasFocus = false
        } else {
            hasFocus = false
        }
    }
}
