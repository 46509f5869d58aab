/*
 * Writes a laid-out surface's height in pixels into shared mutable state on each call, so other
 * code can read how much space the emoji surface occupies.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates

private class EmojiSurfaceHeightReporter(
    private val emojiSurfaceOccupiedPx: MutableState<Int>,
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        emojiSurfaceOccupiedPx.value = coordinates.size.height
    }
}
