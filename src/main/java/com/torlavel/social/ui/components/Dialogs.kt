/*
 * Two composables that show modal confirmation dialogs: a title, optional body text and a row of
 * one or two buttons of equal width. Each wraps a Compose Dialog whose back-press and outside-tap
 * dismissal follow flags, and turns off the platform default width so the Surface can span the
 * window minus padding. The cancel button calls onDismissRequest, the same callback the dialog
 * uses, so callers handle both alike. Neither dialog hides itself; it stays on screen while the
 * caller keeps composing it.
 */
package com.torlavel.social.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors

/**
 * The cancel button appears only when cancelText is non-null, while the confirm button is always
 * shown and falls back to the common_confirm string. With cancelable false, back presses and
 * outside taps are ignored, but a shown cancel button still calls onDismissRequest.
 */
@Composable
fun ConfirmDialogV2(
    onDismissRequest: () -> Unit,
    title: String,
    content: String? = null,
    notice: String? = null,
    confirmText: String? = null,
    cancelText: String? = null,
    onConfirm: () -> Unit,
    cancelable: Boolean = true
) {
    // Without usePlatformDefaultWidth = false the window would cap the width and fillMaxWidth
    // below could not reach the edges.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = cancelable,
            dismissOnClickOutside = cancelable,
            usePlatformDefaultWidth = false
        )
    ) {
        // Surface draws its shape inside this modifier chain, so the 16 dp padding lands outside
        // the rounded background as a margin on each side.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            shape = RoundedCornerShape(16.dp),
            color = AppColors.onSecondary
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Together with the column's 16 dp padding, this gives 32 dp above the title.
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = title,
                    color = AppColors.textPrimary,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Black,
                    textAlign = TextAlign.Center,
                    lineHeight = 28.sp
                )
                // Each optional block brings its own leading spacer, so a null content or notice
                // leaves no gap.
                if (content != null) {
                    Spacer(modifier = Modifier.height(12.dp))
                    // fillMaxWidth keeps start-aligned text flush left despite the centering
                    // column; the notice below lacks it, so short notices are centered.
                    Text(
                        text = content,
                        modifier = Modifier.fillMaxWidth(),
                        color = Color.White.copy(alpha = 0.9f),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Start,
                        lineHeight = 24.sp
                    )
                }
                if (notice != null) {
                    Spacer(modifier = Modifier.height(12.dp))
                    Text(
                        text = notice,
                        color = AppColors.textTertiary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Start,
                        lineHeight = 24.sp
                    )
                }
                // Stacked with the column padding, this leaves 24 dp above the buttons and 16 dp
                // beneath them.
                Spacer(modifier = Modifier.height(24.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // With cancelText null the confirm button holds the only weight and fills the
                    // whole row.
                    if (cancelText != null) {
                        TaraMiddleButton(
                            modifier = Modifier.weight(1f),
                            type = AppButtonType.SECONDARY,
                            text = cancelText,
                            onClick = onDismissRequest
                        )
                    }
                    // Equal weights split the row minus the 12 dp gap: on a 300 dp row each button
                    // gets 144 dp.
                    TaraMiddleButton(
                        modifier = Modifier.weight(1f),
                        text = confirmText ?: stringResource(R.string.common_confirm),
                        onClick = onConfirm
                    )
                }
            }
        }
    }
}

/**
 * Both labels are required here. Outside-tap dismissal can differ from back-press via
 * dismissOnClickOutside, defaulting to cancelable. isLoading disables both buttons but does not
 * stop back or outside dismissal.
 */
@Composable
fun CustomConfirmationDialog(
    onDismissRequest: () -> Unit,
    title: String,
    confirmButtonText: String,
    cancelButtonText: String,
    onConfirm: () -> Unit,
    content: String? = null,
    cancelable: Boolean = true,
    dismissOnClickOutside: Boolean = cancelable,
    hideCancelButton: Boolean = false,
    isLoading: Boolean = false
) {
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = cancelable,
            dismissOnClickOutside = dismissOnClickOutside,
            usePlatformDefaultWidth = false
        )
    ) {
        // Both paddings sit outside the Surface's background, so its edge is 30 + 16 = 46 dp from
        // each side of the window.
        Surface(
            modifier = Modifier
                .padding(30.dp)
                .fillMaxWidth()
                .padding(16.dp),
            shape = RoundedCornerShape(12.dp),
            color = AppColors.iconBackground
        ) {
            // Only vertical padding here; text gets 24 dp sides and the button row 16 dp, so
            // buttons run wider than the text.
            Column(
                modifier = Modifier.padding(vertical = 24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = title,
                    modifier = Modifier.padding(horizontal = 24.dp),
                    color = AppColors.textPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // The title spacer is unconditional and content adds its own trailing one, so
                // content, when present, has 16 dp above and below.
                Spacer(modifier = Modifier.height(16.dp))
                if (content != null) {
                    Text(
                        text = content,
                        modifier = Modifier.padding(horizontal = 24.dp),
                        color = AppColors.textSecondary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // When hidden, the confirm button takes the full row width.
                    if (!hideCancelButton) {
                        TaraMiddleButton(
                            modifier = Modifier.weight(1f),
                            type = AppButtonType.SECONDARY,
                            text = cancelButtonText,
                            onClick = onDismissRequest,
                            enabled = !isLoading
                        )
                    }
                    // The loading flag both disables the button and is passed through as its
                    // isLoading argument.
                    TaraMiddleButton(
                        modifier = Modifier.weight(1f),
                        text = confirmButtonText,
                        onClick = onConfirm,
                        enabled = !isLoading,
                        isLoading = isLoading
                    )
                }
            }
        }
    }
}
