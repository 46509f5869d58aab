/*
 * Paints the fixed background color over the whole area, then the gradient brush on top. Reversing
 * the two calls would paint the fill over the gradient.
 */
package com.torlavel.social.ui.screens

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

internal class RadialBackgroundDrawAction(private val radialBrush: Brush) : (DrawScope) -> Unit {
    override operator fun invoke(p1: DrawScope) {
        p1.drawRect(color = Color(0xEE222222))
        p1.drawRect(brush = radialBrush)
    }
}
