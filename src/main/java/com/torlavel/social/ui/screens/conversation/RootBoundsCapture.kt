/*
 * Layout callback that keeps the latest root coordinates in an AtomicReference for reads outside
 * composition. It also publishes their window-relative bounds as Compose state, so readers
 * recompose whenever the root moves or resizes.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import java.util.concurrent.atomic.AtomicReference

internal class RootBoundsCapture(
    private val rootCoordinates: AtomicReference<LayoutCoordinates?>,
    private val rootBounds: MutableState<Rect?>
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        rootCoordinates.set(coordinates)
        rootBounds.value = coordinates.boundsInWindow()
    }
}
