/*
 * Measures and places a chat popup made of a plate and a pointer beside an anchor, either wrapping
 * them tightly or filling the constraints. Placement comes from boundedPlacement in the tight
 * mode, or else from computeBoundedPlacement with anchorBounds mapped through popupRootOrigin,
 * which the position tracker writes. The union of both placed children goes into popupDrawBounds
 * for the layered draw step.
 */
package com.torlavel.social.ui.components.popup

import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize

private class AnchoredChatPopupMeasurePolicy(
    private val horizontalMargin: Dp,
    private val outset: Dp,
    private val boundedToMenu: Boolean,
    private val maxPopupWidth: Dp?,
    private val pointerWidth: Dp,
    private val pointerHeight: Dp,
    private val arrowOverlap: Dp,
    private val anchorBounds: Rect,
    private val hostView: View,
    private val popupView: View,
    private val gap: Dp,
    private val pointerEdge: Dp,
    private val alignToWindowEnd: Boolean,
    private val windowVerticalMargin: Dp,
    private val boundedPlacement: MutableState<ChatPopupPlacement?>,
    private val popupRootOrigin: MutableState<Offset>,
    private val popupDrawBounds: MutableState<Rect>,
) : MeasurePolicy {
    override fun MeasureScope.measure(
        children: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        val horizontalMarginPx = horizontalMargin.roundToPx()
        val outsetPx = outset.roundToPx()
        // Width left for the plate, never below 1; for example 1080 px with a 48 px margin gives
        // 1080 - 96 = 984.
        val popupWidth = (constraints.maxWidth - if (boundedToMenu) outsetPx * 2 else horizontalMarginPx * 2)
            .coerceAtLeast(1)
        // An optional cap clamped to popupWidth; when it is null, the plate may take any width up
        // to popupWidth.
        val maxPopupWidthPx = maxPopupWidth?.roundToPx()?.coerceAtMost(popupWidth)
        // Children must come in order, with the plate first and the pointer second.
        val plateMeasurable = children[0]
        // The plate is measured with an outset on every side, which is removed again when placing it.
        val plate = plateMeasurable.measure(
            constraints.copy(
                minWidth = (maxPopupWidthPx ?: 0) + outsetPx * 2,
                maxWidth = (maxPopupWidthPx ?: popupWidth) + outsetPx * 2,
                minHeight = 0,
                maxHeight = constraints.maxHeight + outsetPx * 2,
            ),
        )
        val pointerMeasurable = children[1]
        val pointer = pointerMeasurable.measure(
            Constraints.fixed(pointerWidth.roundToPx(), pointerHeight.roundToPx()),
        )
        val pointerOverlap = arrowOverlap.roundToPx()
        // Height by which the pointer sticks out past the plate; a 30 px pointer with a 6 px
        // overlap gives 24.
        val pointerLift = (pointer.height - pointerOverlap).coerceAtLeast(0)
        val width = if (boundedToMenu) plate.width else constraints.maxWidth
        val height = if (boundedToMenu) plate.height + pointerLift else constraints.maxHeight
        return layout(width = width, height = height) {
            val plan = if (boundedToMenu) {
                // Until a placement is stored, nothing is placed and popupDrawBounds keeps its
                // earlier value.
                boundedPlacement.value ?: return@layout
            } else {
                val root = popupRootOrigin.value
                // Moves the anchor from host-view space into popup-root space, using the two
                // views' window offsets less the root origin.
                val hostBoundsInPopup = anchorBounds.translate(
                    (getViewWindowOffset(hostView) - getViewWindowOffset(popupView)) - root,
                )
                computeBoundedPlacement(
                    anchor = hostBoundsInPopup,
                    windowSize = IntSize(constraints.maxWidth, constraints.maxHeight),
                    popupSize = IntSize(
                        width = plate.width - outsetPx * 2,
                        height = plate.height - outsetPx * 2,
                    ),
                    pointerSize = IntSize(pointer.width, pointer.height),
                    gapPx = gap.roundToPx(),
                    arrowOverlapPx = pointerOverlap,
                    windowHorizontalMarginPx = horizontalMarginPx,
                    pointerEdgePx = pointerEdge.roundToPx(),
                    alignToWindowEnd = alignToWindowEnd,
                    windowVerticalMarginPx = windowVerticalMargin.roundToPx(),
                )
            }
            // The plan positions the plate without its outset, so the larger measured plate shifts
            // back by it; a plan x of 48 with a 12 px outset places it at 36.
            val plateX = plan.plate.x - outsetPx
            val plateY = plan.plate.y - outsetPx
            val pointerX = plan.pointer.x
            val pointerY = plan.pointer.y
            // This rectangle serves as the saveLayer bounds in the draw step, so anything outside
            // it is not drawn.
            popupDrawBounds.value = Rect(
                left = minOf(plateX, pointerX).toFloat(),
                top = minOf(plateY, pointerY).toFloat(),
                right = maxOf(plateX + plate.width, pointerX + pointer.width).toFloat(),
                bottom = maxOf(plateY + plate.height, pointerY + pointer.height).toFloat(),
            )
            plate.place(plateX, plateY)
            // The layer rotates about its centre, so the pointer keeps its slot and only flips
            // direction when pointsDown is false.
            pointer.placeWithLayer(pointerX, pointerY) {
                rotationZ = if (plan.pointsDown) 0f else 180f
            }
        }
    }
}
