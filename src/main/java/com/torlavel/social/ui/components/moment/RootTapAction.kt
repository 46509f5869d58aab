/*
 * Adapts a no-argument callback into an (Offset) -> Unit tap handler, ignoring the tap position.
 */
package com.torlavel.social.ui.components.moment

import androidx.compose.ui.geometry.Offset

/**
 * 点击
 */
internal class RootTapAction(private val onTap: () -> Unit) : (Offset) -> Unit {
    override fun invoke(offset: Offset) = onTap()
}
