/*
 * Links a card's vertical reveal offset to the nested scrolling of a lazy list and a scrollable
 * content area. A downward drag with the list at its top pulls the card out by snapping offsetY
 * toward maxOffset. An upward drag pushes it back only once the content has nearly reached its
 * end. On fling, the handler picks a velocity, asks resolveCardSettleOnSheetIntercept whether to
 * open or close, animates offsetY to maxOffset or zero and reports visibility. Every handler
 * returns zero while the blocking lambda returns true or comet is flagged, and each fling ends by
 * resetting comet.
 */
package com.torlavel.social.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Velocity
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Keeps no state of its own: the lambdas and flags arrive as State holders, so every callback
 * reads their current values.
 */
internal class DemandCardNestedScrollConnection(
    private val isBlocked: State<() -> Boolean>,
    private val comet: CometState,
    private val lazyListState: LazyListState,
    private val isExpanded: State<Boolean>,
    private val offsetY: Animatable<Float, AnimationVector1D>,
    private val scope: CoroutineScope,
    private val onVisibilityChanged: State<(Boolean) -> Unit>,
    private val scrollState: ScrollState,
    private val maxOffset: MutableState<Float>,
    private val flingState: SwipeDragState,
    private val density: Density,
    private val velocityThreshold: Float,
    private val gestureSurfaceHolder: DemandCardSurfaceState
) : NestedScrollConnection {

    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        if (isBlocked.value() || comet.flagged) return Offset.Zero

        val dy = available.y
        // The list counts as at its top only when the first item is shown with zero scroll offset.
        val isListOnTop = lazyListState.firstVisibleItemIndex == 0 && lazyListState.firstVisibleItemScrollOffset == 0
        val cardExpanded = isExpanded.value

        // Pre-scroll pull-down applies only to a collapsed card whose comet is dirty. For example,
        // offset 100, dy 40 and maxOffset 120 give newOffset 120, so 20 is consumed and the card
        // reports itself visible.
        if (!cardExpanded && source == NestedScrollSource.UserInput && dy > 0 && isListOnTop && comet.dirty && !comet.flagged && !isBlocked.value()) {
            val newOffset = (offsetY.value + dy).coerceAtMost(maxOffset.value)
            val consumed = newOffset - offsetY.value
            // The snap runs in a launched coroutine, so consumed is computed from the offset read
            // before the snap takes effect.
            scope.launch { offsetY.snapTo(newOffset) }
            // The maxOffset > 0 check stops a card with no measured height from reporting visible
            // on its first drag.
            if (maxOffset.value > 0f && newOffset >= maxOffset.value) {
                onVisibilityChanged.value(true)
            }
            return Offset(0f, consumed)
        }

        // An upward drag while the card is partly out closes it, but only after the content has
        // had its turn.
        if (source == NestedScrollSource.UserInput && dy < 0 && offsetY.value > 0) {
            // Let the content scroll first until it is within 5px of its end.
            val canScrollContent = scrollState.value + 5 < scrollState.maxValue
            if (canScrollContent) return Offset.Zero
            // For example, offset 50 and dy -80 clamp to 0, so only -50 is consumed and the
            // remaining -30 goes to the children.
            val newOffset = (offsetY.value + available.y).coerceAtLeast(0f)
            val consumed = newOffset - offsetY.value
            scope.launch { offsetY.snapTo(newOffset) }
            return Offset(0f, consumed)
        }

        return Offset.Zero
    }

    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
        // Post-scroll only acts when comet is dirty or the card is already expanded.
        if (isBlocked.value() || comet.flagged || (!comet.dirty && !isExpanded.value)) return Offset.Zero
        val dy = available.y
        // Only a leftover downward user drag that the children consumed nothing of, after
        // truncation to whole pixels, can move the card.
        if (source != NestedScrollSource.UserInput || dy <= 0 || consumed.y.toInt() != 0) return Offset.Zero
        // A collapsed card is treated as being at its content top whatever scrollState says.
        val atContentTop = scrollState.value == 0 || !isExpanded.value
        if (!atContentTop) return Offset.Zero
        if (lazyListState.firstVisibleItemIndex != 0 || lazyListState.firstVisibleItemScrollOffset != 0) return Offset.Zero

        val newOffset = (offsetY.value + dy).coerceAtMost(maxOffset.value)
        val dragAccepted = newOffset - offsetY.value
        scope.launch { offsetY.snapTo(newOffset) }
        if (!isExpanded.value && maxOffset.value > 0f && newOffset >= maxOffset.value) {
            onVisibilityChanged.value(true)
        }
        return Offset(0f, dragAccepted)
    }

    override suspend fun onPreFling(available: Velocity): Velocity {
        val surface = gestureSurfaceHolder.surface
        try {
            val endedDomVy = flingState.offset
            val flingReleased = flingState.isReleased
            // The release velocity stored in flingState wins when it is larger in magnitude. For
            // example, a stored -900 against an available -300 gives -900.
            val effectiveVelocityY =
                if (flingReleased && abs(endedDomVy) > abs(available.y)) {
                    endedDomVy
                } else {
                    available.y
                }

            // The stored velocity is cleared before the early returns, so a later fling cannot
            // reuse it.
            flingState.offset = 0f
            flingState.isReleased = false

            if (isBlocked.value()) return Velocity.Zero
            if (comet.flagged) return Velocity.Zero

            val cardHeight = maxOffset.value
            val currentOffsetVal = offsetY.value

            // There is no settle when the card height is unknown or the offset lies outside (0,
            // height]. A fully closed card that is still marked expanded is reported hidden.
            if (cardHeight <= 0f || currentOffsetVal <= 0f || currentOffsetVal > cardHeight) {
                if (currentOffsetVal <= 0f && isExpanded.value) onVisibilityChanged.value(false)
                return Velocity.Zero
            }

            val cardExpanded = isExpanded.value
            val settleTarget = resolveCardSettleOnSheetIntercept(
                cardExpanded = cardExpanded,
                cardHeightPx = cardHeight,
                revealPx = currentOffsetVal,
                verticalVelocityPx = effectiveVelocityY,
                gestureSurface = surface,
                density = density.density,
                velocityThreshold = velocityThreshold
            )

            if (settleTarget) {
                offsetY.animateTo(
                    targetValue = maxOffset.value,
                    animationSpec = tween(300, easing = FastOutSlowInEasing)
                )
                onVisibilityChanged.value(true)
                // Returning the full available vertical velocity leaves none for the children to
                // fling with.
                return Velocity(0f, available.y)
            } else {
                offsetY.animateTo(
                    targetValue = 0f,
                    animationSpec = tween(300, easing = FastOutSlowInEasing)
                )
                onVisibilityChanged.value(false)
                return Velocity(0f, available.y)
            }
        } finally {
            comet.reset()
        }
    }
}
