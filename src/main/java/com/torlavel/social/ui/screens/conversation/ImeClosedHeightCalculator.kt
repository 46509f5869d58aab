/*
 * Works out how much bottom space the keyboard takes when compatibility insets are in use, and
 * returns 0 when they are not.
 */
package com.torlavel.social.ui.screens.conversation

import android.view.View
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density

private class ImeClosedHeightCalculator(
    private val useImeCompatibilityInsets: Boolean,
    private val composeView: View,
    private val rootImeBottomPx: () -> Int,
    private val imeInsets: WindowInsets,
    private val density: Density,
    private val navigationBarBottomPx: Int,
    private val closedWindowHeightPx: MutableState<Int>,
) : () -> Int {
    override fun invoke(): Int {
        // A recorded height of 0 or less is treated as unknown.
        val closedWindowHeight = closedWindowHeightPx.value.takeIf { it > 0 }
        val rootHeight = composeView.rootView.height
        // Taking the larger of the root IME bottom and the Compose IME inset means either source
        // alone is enough.
        val ownerImeBottom = maxOf(rootImeBottomPx(), imeInsets.getBottom(density))
        return if (useImeCompatibilityInsets) {
            // This is how far the current root view has shrunk from the recorded closed height.
            // For example, 2400 recorded and 1600 now gives 800, and a negative result becomes 0.
            val shrinkHeight = closedWindowHeight?.takeIf { it > 0 }?.minus(rootHeight)?.coerceAtLeast(0) ?: 0
            // The navigation bar height is subtracted so it is not counted as keyboard space, and
            // the result is floored at 0.
            val ownerHeight = (ownerImeBottom - navigationBarBottomPx).coerceAtLeast(0)
            maxOf(shrinkHeight, ownerHeight)
        } else {
            0
        }
    }
}
