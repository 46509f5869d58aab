/*
 * Turns the animated vertical offset into an IntOffset with x zero, rounding y to the nearest
 * integer; density is ignored.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

private class PanelOffsetProvider(
    private val animatedOffsetY: androidx.compose.runtime.State<Float>
) : (Density) -> IntOffset {
    override fun invoke(density: Density): IntOffset {
        return IntOffset(x = 0, y = animatedOffsetY.readFloatState().roundToInt())
    }
}
