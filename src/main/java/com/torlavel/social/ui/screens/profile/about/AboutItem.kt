/*
 * Draws one about-page entry: a small secondary-colored title stacked over a larger content line,
 * left-aligned in a full-width padded column.
 */
package com.torlavel.social.ui.screens.profile.about

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavel.social.theme.AppColors

@Composable
fun AboutItem(modifier: Modifier = Modifier, title: String, content: String) {
    // The caller's modifier comes first, and full width and padding are chained after it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // At 12sp in the secondary color, the title reads as a label.
        Text(
            text = title,
            color = AppColors.textSecondary,
            fontSize = 12.sp
        )
        // The content line is larger, at 16sp, and uses the bubble white color.
        Text(
            text = content,
            color = AppColors.bubbleWhite,
            fontSize = 16.sp
        )
    }
}
