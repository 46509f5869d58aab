/*
 * Shows a location as one line that ends in an ellipsis when too long, prefixed with "IP" and a
 * full-width colon. The default style uses secondary 12sp text, and nothing is drawn when the
 * location is missing.
 */
package com.torlavel.social.ui.screens.profile.widget

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.torlavel.social.theme.AppColors

@Composable
fun IpLocationText(
    ipLocation: String?,
    modifier: Modifier = Modifier,
    style: TextStyle = TextStyle(
        color = AppColors.textSecondary,
        fontSize = 12.sp,
        fontWeight = FontWeight.Normal,
        lineHeight = 18.sp
    )
) {
    // Returns early for null, empty or whitespace-only input, so no bare "IP：" label appears and
    // no space is taken; "  " renders nothing.
    if (ipLocation.isNullOrBlank()) return
    Text(
        text = "IP：$ipLocation",
        modifier = modifier,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        style = style
    )
}
