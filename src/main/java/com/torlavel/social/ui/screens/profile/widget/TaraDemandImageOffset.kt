/*
 * Places the image a fixed imageOffsetY pixels down with no horizontal shift, whatever the
 * density.
 */
package com.torlavel.social.ui.screens.profile.widget

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset

internal class TaraDemandImageOffset(
    private val imageOffsetY: Int,
) : (Density) -> IntOffset {
    override fun invoke(p1: Density): IntOffset = IntOffset(0, imageOffsetY)
}
