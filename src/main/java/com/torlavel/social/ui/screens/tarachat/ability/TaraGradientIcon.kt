/*
 * Fills a circle with a linear gradient made from the colours that resolveColors returns for a
 * Tara's colour list.
 */
package com.torlavel.social.ui.screens.tarachat.ability

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import com.torlavel.social.ui.components.resolveColors

/**
 * Tara's round mark, filled with the gradient of the Tara's own colours (the default gradient when
 * it has none).
 */
@Composable
fun TaraGradientIcon(modifier: Modifier = Modifier, taraColorList: List<String>?) {
    val colors = resolveColors(taraColorList)
    // A linear gradient needs at least two colours, so a single colour is doubled, which gives a
    // flat fill of that colour.
    Box(
        modifier = modifier.background(
            brush = if (colors.size > 1) Brush.linearGradient(colors) else Brush.linearGradient(colors + colors),
            shape = CircleShape,
        )
    )
}
