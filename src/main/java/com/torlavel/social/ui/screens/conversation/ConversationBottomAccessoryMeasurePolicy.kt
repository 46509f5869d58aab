/*
 * Measure policy that reveals a single child from the bottom. The layout height comes from
 * heightProvider, and the child is measured at its own height and aligned to the bottom edge. Its
 * alpha follows the share of it that fits.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.constrainHeight

class ConversationBottomAccessoryMeasurePolicy(
    val heightProvider: () -> Dp,
) : MeasurePolicy {

    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        // single() throws unless there is exactly one child. Clearing minHeight lets the child
        // keep its natural height even when the layout is shorter.
        val placeable = measurables.single().measure(constraints.copy(minHeight = 0))
        // A negative height becomes 0 and is then fitted to the constraints; for example, 40dp at
        // density 2 gives 80px.
        val height = constraints.constrainHeight(
            heightProvider().roundToPx().coerceAtLeast(0),
        )
        return layout(constraints.maxWidth, height) {
            // With a height of 30px and an 80px child, y is -50, so only the child's bottom 30px
            // fall inside the layout, and alpha is 30/80 = 0.375.
            placeable.placeWithLayer(
                x = 0,
                y = height - placeable.height,
            ) {
                // Fade the accessory in proportion to how much of it is revealed.
                alpha = if (placeable.height > 0) {
                    (height.toFloat() / placeable.height.toFloat()).coerceIn(0f, 1f)
                } else {
                    // A zero-height child would cause a division by zero, so it is drawn fully
                    // transparent.
                    0f
                }
            }
        }
    }
}
