/*
 * Stores a laid-out element's bounds in window coordinates in shared Compose state, replacing the
 * previous value on each call so readers see the latest position.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow

internal class ViewportBoundsCallback(
    private val bounds: MutableState<Rect?>
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        bounds.value = coordinates.boundsInWindow()
    }
}
