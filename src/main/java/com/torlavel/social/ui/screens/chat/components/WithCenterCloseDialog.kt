/*
 * Shows a centered modal card inside CenterSlideOverlay, with an optional one-line title,
 * caller-supplied content, up to two stacked action buttons and a round close button under the
 * card. The overlay's content lambda receives a closeWithAnimation callback, and only the close
 * button uses it. The action buttons call the caller's callbacks directly and never close the
 * overlay themselves, so closing after an action is left to those callbacks.
 */
package com.torlavel.social.ui.screens.chat.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.AppButtonType
import com.torlavel.social.ui.components.CenterSlideOverlay
import com.torlavel.social.ui.components.TaraMiddleButton
import com.torlavel.social.utils.clickableWithoutDoubleClick

@Composable
fun WithCenterCloseDialog(
    title: String? = null,
    primaryContent: String? = null,
    secondaryContent: String? = null,
    onPrimaryLoading: Boolean = false,
    onSecondaryLoading: Boolean = false,
    primaryEnabled: Boolean = true,
    secondaryEnabled: Boolean = true,
    onPrimaryClick: () -> Unit,
    onSecondaryClick: () -> Unit = {},
    onDismissRequest: () -> Unit,
    content: @Composable () -> Unit
) {
    // The visibility flag is always passed as true, so whether the dialog shows depends on whether
    // the caller composes this function at all; onDismissRequest is handed to the overlay as its
    // onDismiss.
    CenterSlideOverlay(
        true,
        onDismiss = onDismissRequest,
    ) { closeWithAnimation ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 38.dp, vertical = 0.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppColors.onSecondary, RoundedCornerShape(16.dp))
                    .padding(start = 16.dp, top = 32.dp, end = 16.dp, bottom = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A null or blank title skips both the text and its 16dp gap, so the content then
                // starts right under the card's 32dp top padding.
                if (!title.isNullOrBlank()) {
                    Text(
                        modifier = Modifier.fillMaxWidth(),
                        text = title,
                        fontWeight = FontWeight.Bold,
                        fontSize = 17.sp,
                        color = AppColors.textPrimary,
                        lineHeight = 24.sp,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                }

                content()

                // This 24dp gap is added even when both buttons are hidden, leaving extra space
                // above the card's 16dp bottom padding.
                Spacer(modifier = Modifier.height(24.dp))

                // Each button is shown only when its label is non-blank. Enabled also turns false
                // while loading: primaryEnabled=true with onPrimaryLoading=true gives a disabled
                // button in its loading state, so it cannot be clicked again while that work runs.
                if (!primaryContent.isNullOrBlank()) {
                    TaraMiddleButton(
                        modifier = Modifier.fillMaxWidth(),
                        text = primaryContent,
                        isLoading = onPrimaryLoading,
                        enabled = primaryEnabled && !onPrimaryLoading,
                        onClick = { onPrimaryClick() }
                    )
                }

                if (!secondaryContent.isNullOrBlank()) {
                    // The 12dp spacer sits inside the check, so it separates the two buttons only
                    // when a secondary button exists; if only the secondary shows, it still gets
                    // 24dp plus 12dp above it.
                    Spacer(modifier = Modifier.height(12.dp))
                    TaraMiddleButton(
                        modifier = Modifier.fillMaxWidth(),
                        type = AppButtonType.SECONDARY,
                        text = secondaryContent,
                        isLoading = onSecondaryLoading,
                        enabled = secondaryEnabled && !onSecondaryLoading,
                        onClick = { onSecondaryClick() }
                    )
                }
            }

            // This gap sits outside the card's background, so the close button floats below the
            // card instead of inside it.
            Spacer(modifier = Modifier.height(16.dp))

            // The close button calls the overlay's closeWithAnimation rather than onDismissRequest
            // directly, and its taps go through clickableWithoutDoubleClick.
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .background(Color(0x4dFFFFFF), RoundedCornerShape(20.dp))
                    .clip(RoundedCornerShape(20.dp))
                    .clickableWithoutDoubleClick { closeWithAnimation() },
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    modifier = Modifier.size(20.dp),
                    painter = painterResource(R.drawable.ic_common_close),
                    contentDescription = null,
                    tint = Color(0xffffffff)
                )
            }
        }
    }
}
