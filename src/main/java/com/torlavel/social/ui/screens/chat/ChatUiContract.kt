/*
 * Holds chat screen constants and a composable that shows a list of preview strings. The strings
 * are stacked as single-line texts inside a rounded, padded card that fills the available width.
 */
package com.torlavel.social.ui.screens.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import com.torlavel.social.theme.AppColors

const val CHAT_INPUT_LIMIT = 10_000

const val NAVIGATE_BACK = "navigate_back"

const val SCREEN_TYPE = "screen_type"

@Composable
internal fun PeekMsgContentWidget(peekMsg: List<String>?) {
    // The card gets 12dp padding on every side inside its rounded background, and its rows sit 4dp
    // apart, aligned to the start edge.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .rounedBgShape(
                    12f,
                    color = AppColors.OnPrimary,
                ).padding(
                    horizontal = 12.dp,
                    vertical = 12.dp,
                ),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // A null list still emits the Column with its background and padding, so the result is an
        // empty card; an empty list gives the same result.
        peekMsg?.forEach {
            // Each entry is limited to one row and ellipsized, so a long or multi-line string
            // shows only its first visible line, ending in an ellipsis.
            Text(
                text = it,
                modifier = Modifier.fillMaxWidth(),
                color = AppColors.TextSecondary,
                fontSize = 14.sp,
                lineHeight = 20.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}
