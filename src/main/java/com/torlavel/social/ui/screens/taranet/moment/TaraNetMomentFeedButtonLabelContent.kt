/*
 * Renders a single line of medium-weight 15sp button text whose glyphs are filled by a gradient
 * brush instead of a solid color. The caller's modifier comes first, then 2dp of horizontal
 * padding is added around the text.
 */
package com.torlavel.social.ui.screens.taranet.moment

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
private fun TaraNetMomentFeedButtonLabel(
    text: String,
    colors: List<Color>,
    enabled: Boolean,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.padding(horizontal = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = text,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
            style = TextStyle(
                brush = if (enabled) {
                    Brush.linearGradient(colors)
                } else {
                    Brush.linearGradient(listOf(Color.White.copy(alpha = .24f), Color.White.copy(alpha = .16f)))
                },
            ),
        )
    }
}
