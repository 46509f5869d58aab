/*
 * Draws the network error bar as a 50 dp row. The row holds a 16 dp error icon, a description that
 * fills the remaining width, and a bold 66 dp retry label aligned to the end. Taps on the row go
 * to RetryBarNoopAction through the shared interaction source. Only the label is wired to onRetry.
 * The row and the label each carry their own semantics block, so accessibility services can tell
 * the bar apart from its button.
 */
package com.torlavel.social.ui.screens

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.utils.clickableWithoutDoubleClick
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication

// Content of the retry bar's AnimatedContent; draws the bar only while it is visible.
internal class MessageNetworkRetryBarContent(
    private val retryBarInteractionSource: MutableInteractionSource,
    private val onRetry: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, visible: Boolean) {
        // When visible is false, nothing is emitted, so the AnimatedContent slot is empty for that
        // target state.
        if (visible) {
            // The clickable modifier comes before the 20 dp horizontal padding, so the padded
            // edges also respond to taps. Semantics come from RetryBarSemantics.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .clickableWithoutDoubleClickNoIndication(
                        interactionSource = retryBarInteractionSource,
                        onClick = RetryBarNoopAction,
                    )
                    .semantics(properties = RetryBarSemantics)
                    .padding(horizontal = 20.dp),
            ) {
                // The icon is decorative, so its contentDescription is null. Its 12 dp top padding
                // matches both texts, which keeps the tops of all three aligned.
                Icon(
                    painter = painterResource(R.drawable.ic_net_error),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(top = 12.dp)
                        .size(16.dp),
                    tint = AppColors.textPrimary,
                )
                Spacer(modifier = Modifier.size(20.dp))
                // weight(1f) gives the description whatever is left after the fixed parts. On a
                // 360 dp row, that is 360 - 40 padding - 16 icon - 20 spacer - 66 label = 218 dp,
                // so a long message wraps instead of pushing the retry label off the row.
                Text(
                    text = stringResource(R.string.common_net_error_desc),
                    modifier = Modifier
                        .weight(1f)
                        .padding(top = 12.dp),
                    color = AppColors.textPrimary,
                    fontSize = 13.sp,
                    lineHeight = 18.sp,
                )
                // Only this label calls onRetry; tapping elsewhere on the row runs
                // RetryBarNoopAction instead.
                Text(
                    text = stringResource(R.string.common_retry),
                    modifier = Modifier
                        .padding(top = 12.dp)
                        .width(66.dp)
                        .semantics(properties = RetryButtonSemantics)
                        .clickableWithoutDoubleClick(onClick = onRetry),
                    color = AppColors.textPrimary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.End,
                    lineHeight = 18.sp,
                )
            }
        }
    }
}
