/*
 * Adapts a no-argument callback into an (Offset) -> Unit long-press handler, ignoring the press
 * position.
 */
package com.torlavel.social.ui.components.moment

import androidx.compose.ui.geometry.Offset

/**
 * 长按
 */
internal class RootLongPressAction(private val onLongPress: () -> Unit) : (Offset) -> Unit {
    override fun invoke(offset: Offset) = onLongPress()
}
