/*
 * Measure policy for the conversation root that saves the incoming max height in a shared
 * AtomicInteger whenever the height is bounded. It then measures the single child with the same
 * constraints and reports the child's own size.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import java.util.concurrent.atomic.AtomicInteger

internal class ConversationRootMeasure(
    private val rootHeightPx: AtomicInteger
) : (MeasureScope, Measurable, Constraints) -> MeasureResult {
    override fun invoke(scope: MeasureScope, measurable: Measurable, constraints: Constraints): MeasureResult {
        // Unbounded constraints carry Constraints.Infinity as maxHeight, so in that case the last
        // bounded height is kept.
        if (constraints.hasBoundedHeight) {
            rootHeightPx.set(constraints.maxHeight)
        }
        val placeable = measurable.measure(constraints)
        return scope.layout(
            placeable.width,
            placeable.height,
            placementBlock = ConversationRootPlacement(placeable)
        )
    }
}
