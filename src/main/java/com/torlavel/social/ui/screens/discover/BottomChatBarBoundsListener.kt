/*
 * Layout callback that hands a laid-out element's bounds to the given handler.
 */
package com.torlavel.social.ui.screens.discover

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow

class BottomChatBarBoundsListener internal constructor(
    private val onBottomChatBarBoundsChanged: (Rect) -> Unit
) : (LayoutCoordinates) -> Unit {
    override fun invoke(it: LayoutCoordinates) {
        // Window coordinates let the bounds be compared with other elements regardless of parent
        // offsets.
        onBottomChatBarBoundsChanged(it.boundsInWindow())
    }
}
