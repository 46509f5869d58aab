/*
 * Draws a toast bubble in place: a clipped, filled rounded box that centres the given text and
 * also exposes that text as its accessibility description.
 */
package com.torlavel.social.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A toast's content drawn in place, in the look of the contextual toast's item: a dark rounded
 * box with the text.
 */
@Composable
fun CommonToastContent(text: String, modifier: Modifier = Modifier) {
    // Order matters here: the clip comes before the background so the fill takes the rounded
    // shape, and the padding comes last so it insets the text inside the filled area.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(100.dp))
            .background(Color(0xFF464646))
            .semantics { contentDescription = text }
            .padding(horizontal = 14.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Centre alignment only matters when the text wraps onto several lines, because the Box
        // already centres the text block as a whole.
        Text(
            text = text,
            color = Color(0xA8FFFFFF),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
        )
    }
}
