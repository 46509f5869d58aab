/*
 * Each call with layout coordinates stores the header's bounds in window space into shared state,
 * replacing the previous rectangle. Code holding that state can then read where the header sits on
 * screen.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow

private class ConversationHeaderBoundsListener(
    private val conversationHeaderBounds: MutableState<Rect?>,
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        conversationHeaderBounds.value = coordinates.boundsInWindow()
    }
}
