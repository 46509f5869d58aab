/*
 * Stores each reported chat bar rectangle, in window coordinates, into shared state, replacing the
 * previous one.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect

private class ChatBarBoundsCallback(
    private val chatBarBoundsInWindow: MutableState<Rect?>,
) : (Rect) -> Unit {
    override fun invoke(bounds: Rect) {
        chatBarBoundsInWindow.value = bounds
    }
}
