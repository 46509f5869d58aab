/*
 * Window insets that report only a bottom inset, taken from the resize offset and floored at zero;
 * the other sides are always zero.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.max

private class ConversationPanelInsets(
    private val resizeOffsetPx: () -> Int
) : WindowInsets {
    override fun getLeft(density: Density, layoutDirection: LayoutDirection): Int = 0
    override fun getTop(density: Density): Int = 0
    override fun getRight(density: Density, layoutDirection: LayoutDirection): Int = 0
    /**
     * The offset is read on each call, so -40 gives 0.
     */
    override fun getBottom(density: Density): Int = max(resizeOffsetPx(), 0)
}
