package com.torlavel.social.ui.screens.imagedetail

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.unit.IntSize
import coil.compose.AsyncImagePainter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Snaps the scale first, then the offset clamped to ±bounds per axis, so the offset never sits
 * outside the given bounds.
 */
private suspend fun snapScaleAndOffset(
    scale: Animatable<Float, AnimationVector1D>,
    newScale: Float,
    offset: Animatable<Offset, AnimationVector2D>,
    newOffset: Offset,
    bounds: Offset,
) {
    scale.snapTo(newScale)
    offset.snapTo(
        Offset(
            newOffset.x.coerceIn(-bounds.x, bounds.x),
            newOffset.y.coerceIn(-bounds.y, bounds.y),
        )
    )
}

private suspend fun panWithinBounds(
    scale: Animatable<Float, AnimationVector1D>,
    originPainter: AsyncImagePainter,
    offset: Animatable<Offset, AnimationVector2D>,
    delta: Offset,
    containerSize: MutableState<IntSize>,
) {
    // Bounds are recomputed from the current scale on every step, so a pan launched after a zoom
    // change is clamped to the new limits.
    val bounds = computeZoomOffset(scale.value, originPainter, containerSize.value)
    val newOffset = offset.value + delta
    offset.snapTo(
        Offset(
            newOffset.x.coerceIn(-bounds.x, bounds.x),
            newOffset.y.coerceIn(-bounds.y, bounds.y),
        )
    )
}

/**
 * Handles pinch-to-zoom and, once zoomed in, panning. A horizontal drag at scale 1
 * is left unhandled so that it reaches the parent.
 */
private suspend fun androidx.compose.ui.input.pointer.AwaitPointerEventScope.handleZoomGestures(
    scale: Animatable<Float, AnimationVector1D>,
    offset: Animatable<Offset, AnimationVector2D>,
    originPainter: AsyncImagePainter,
    scope: CoroutineScope,
    containerSize: MutableState<IntSize>,
) {
    while (true) {
        val down = awaitFirstDown(requireUnconsumed = false)
        val downId = down.id
        val viewConfiguration = this.viewConfiguration
        val touchSlop = viewConfiguration.touchSlop
        var verticalDrag = Offset.Zero
        var gestureStartScale = scale.value
        var gestureStartOffset = offset.value
        var gestureStartSpread = 0f
        var gestureStartMidPoint = Offset.Zero
        val gestureStarted = false
        val isPanningLocal = false
        var localIsZoomGesture = gestureStarted
        var verticalDragActive = isPanningLocal
        var panningActive = verticalDragActive

        pointerLoop@ while (true) {
            val event = awaitPointerEvent()
            val pressed = event.changes.filter { it.pressed }

            // Fewer than two pressed pointers is treated as a drag by the first pointer down; the
            // gesture ends when that pointer lifts or leaves the event.
            if (pressed.size < 2) {
                val change = event.changes.firstOrNull { it.id == downId }
                if (change == null || !change.pressed) {
                    break@pointerLoop
                }
                val pan = change.positionChange()
                verticalDrag += pan
                if (!verticalDragActive) {
                    // Drag accumulates until it passes touch slop before a direction is chosen, so
                    // small jitter never starts a pan.
                    if (verticalDrag.getDistance() < touchSlop) {
                        continue@pointerLoop
                    }
                    val isHorizontal = kotlin.math.abs(verticalDrag.x) > kotlin.math.abs(verticalDrag.y)
                    // At scale 1 a horizontal drag stops handling without consuming anything,
                    // leaving the rest of the gesture to the parent.
                    if (scale.value == 1f && isHorizontal) {
                        break@pointerLoop
                    }
                    verticalDragActive = true
                    panningActive = true
                }
                // A drag at scale 1 that is mostly vertical is still not consumed, since there is
                // nothing to pan.
                if (panningActive && scale.value > 1f) {
                    scope.launch { panWithinBounds(scale, originPainter, offset, pan, containerSize) }
                    change.consume()
                }
            } else {
                val p0 = pressed[0].position
                val p1 = pressed[1].position
                val currentSpread = (p0 - p1).getDistance()
                val currentMidPoint = (p0 + p1) / 2f

                // The first two-finger event records the baseline; later events scale relative to
                // it, e.g. spread 100→150 from scale 2 gives 3.
                if (!localIsZoomGesture) {
                    gestureStartScale = scale.value
                    gestureStartOffset = offset.value
                    gestureStartSpread = currentSpread
                    gestureStartMidPoint = currentMidPoint
                    localIsZoomGesture = true
                }

                // Clamped to 1..5; the spread ratio is relative to the start of the pinch, so it
                // does not drift across events.
                val newScale = (gestureStartScale * (currentSpread / gestureStartSpread)).coerceIn(1f, 5f)
                val panDuringZoom = currentMidPoint - gestureStartMidPoint
                // Midpoint movement is scaled by the zoom ratio, e.g. 10 px at scale 2→4 adds 20
                // px.
                val newOffset = gestureStartOffset + panDuringZoom * newScale / gestureStartScale
                val bounds = computeZoomOffset(newScale, originPainter, containerSize.value)

                scope.launch { snapScaleAndOffset(scale, newScale, offset, newOffset, bounds) }
                event.changes.forEach { it.consume() }
            }
        }
    }
}
