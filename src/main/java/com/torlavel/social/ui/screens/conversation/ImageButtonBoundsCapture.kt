/*
 * Rect callback that writes each reported rectangle into shared Compose state, replacing the
 * previous value so readers see the latest bounds.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect

internal class ImageButtonBoundsCapture(
    private val imageButtonBounds: MutableState<Rect?>
) : (Rect) -> Unit {
    override fun invoke(rect: Rect) {
        imageButtonBounds.value = rect
    }
}
