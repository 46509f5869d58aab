/*
 * Writes a measured layout size into the shared card width and height states, which the drag and
 * entrance code read.
 */
package com.torlavel.social.ui.screens.profile.card

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.unit.IntSize

internal class CardSizeUpdater(
    private val cardWidthPx: MutableFloatState,
    private val cardHeightPx: MutableFloatState,
) : (IntSize) -> Unit {
    override fun invoke(publishedSize: IntSize) {
        // A zero dimension is raised to 1px, so IntSize(0, 300) stores 1f and 300f.
        cardWidthPx.floatValue = publishedSize.width.toFloat().coerceAtLeast(1f)
        cardHeightPx.floatValue = publishedSize.height.toFloat().coerceAtLeast(1f)
    }
}
