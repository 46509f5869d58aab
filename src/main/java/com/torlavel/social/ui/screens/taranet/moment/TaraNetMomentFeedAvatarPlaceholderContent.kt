/*
 * Draws a 36dp circular avatar placeholder filled with a linear gradient of the given colors.
 */
package com.torlavel.social.ui.screens.taranet.moment

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
private fun TaraNetMomentFeedAvatarPlaceholder(taraColors: List<Color>) {
    // The clip comes before the background, so the gradient is painted only inside the circle and
    // not the square corners.
    Box(
        modifier = Modifier
            .size(36.dp)
            .clip(CircleShape)
            .background(Brush.linearGradient(taraColors)),
    )
}
