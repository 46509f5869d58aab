/*
 * Stacks a disclosure panel and an input surface in one layout sized by the input alone. The
 * disclosure is measured without a height limit and shifted vertically by the resize offset and
 * the bottom inset, so it can sit partly outside the layout's bounds. Its height is reported
 * whenever its box changes size.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.onSizeChanged

@Composable
fun ConversationComposerLayout(
    modifier: Modifier = Modifier,
    bottomInsetPx: Int = 0,
    resizeOffsetPx: () -> Int = { 0 },
    onDisclosureHeightChanged: (Int) -> Unit = {},
    disclosure: @Composable () -> Unit,
    inputSurface: @Composable () -> Unit = {}
) {
    Layout(
        modifier = modifier,
        content = {
            Box(
                modifier = Modifier.onSizeChanged { size ->
                    onDisclosureHeightChanged(size.height)
                },
                contentAlignment = Alignment.TopStart
            ) {
                disclosure()
            }

            Box(contentAlignment = Alignment.TopStart) {
                inputSurface()
            }
        }
    ) { measurables: List<androidx.compose.ui.layout.Measurable>, constraints ->
        val inputPlaceable = measurables[1].measure(constraints.copy(minHeight = 0))
        val disclosurePlaceable = measurables[0].measure(
            constraints.copy(
                minHeight = 0,
                maxHeight = Int.MAX_VALUE
            )
        )

        val totalWidth = maxOf(inputPlaceable.width, disclosurePlaceable.width)
        // Only the input sets the height, so the disclosure never enlarges the layout.
        val totalHeight = inputPlaceable.height

        layout(totalWidth, totalHeight) {
            // With offset 0, input 120, inset 0 and disclosure 300, y is -180, so the disclosure's
            // bottom is level with the input's bottom; with offset 300, y is 120, just below the
            // input.
            val disclosureY = (resizeOffsetPx().coerceAtLeast(0) + inputPlaceable.height) -
                bottomInsetPx.coerceAtLeast(0) -
                disclosurePlaceable.height

            // The content disclosure must remain beneath the immobile composer surface.
            disclosurePlaceable.placeRelative(0, disclosureY)
            inputPlaceable.placeRelative(0, 0)
        }
    }
}
