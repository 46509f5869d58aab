/*
 * Shows a profile's IP location as one small, dim line that ends in an ellipsis when it is too
 * long, and draws nothing when the value is missing.
 */
package com.torlavel.social.ui.screens.profile.widget

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.torlavel.social.theme.AppColors

/** The profile's IP location under the cover; nothing is shown when there is none. */
@Composable
fun IpLocationLabel(ipLocation: String?, modifier: Modifier = Modifier) {
    // A blank value counts as missing too, and this check smart-casts ipLocation to non-null for
    // Text below.
    if (ipLocation.isNullOrBlank()) return
    Text(
        text = ipLocation,
        modifier = modifier,
        color = AppColors.textSecondary,
        fontSize = 11.sp,
        lineHeight = 14.sp,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}
