/*
 * Layout callback that records the popup root's window position, which the measure policy
 * subtracts when it maps the anchor.
 */
package com.torlavel.social.ui.components.popup

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInWindow

private class AnchoredChatPopupPositionTracker(
    private val popupRootOrigin: MutableState<Offset>,
    private val positioned: MutableState<Boolean>,
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        popupRootOrigin.value = coordinates.positionInWindow()
        // Counts as positioned only when both dimensions are non-zero.
        positioned.value = coordinates.size.width > 0 && coordinates.size.height > 0
    }
}
