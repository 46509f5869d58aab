/*
 * Builds a Material 3 modal bottom sheet shell and two reusable controls for it.
 * CommonBottomDialog hides the sheet's own container and drag handle, paints a rounded-top panel,
 * and places the private title row above the caller's content. The title row overlays an optional
 * centered title with a close button that receives the same dismiss callback as the sheet. Both
 * buttons share one MutableInteractionSource between the click modifier and a separate ripple
 * indication, so presses anywhere on the clickable area ripple only inside the clipped shape.
 * Close-button sizing parameters pass from the dialog through the title row unchanged.
 */
package com.torlavel.social.ui.components.dialog

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication

/**
 * Shared bottom-sheet dialog chrome.
 *
 * This helper owns only the sheet shell, title row, close button, and shared action cell;
 * [content] is placed below the title row.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun CommonBottomDialog(
    sheetState: SheetState,
    scrimColor: Color = Color.Black.copy(alpha = 0.6f),
    title: String?,
    onDismissRequest: () -> Unit,
    closeButtonSize: Dp = 26.dp,
    closeButtonCornerRadius: Dp = 13.dp,
    closeIconSize: Dp = 10.dp,
    closeButtonContentDescription: String? = null,
    content: @Composable ColumnScope.() -> Unit
) {
    // The container is transparent and dragHandle is null, so only the Column's background shows;
    // any handle has to be drawn by content.
    ModalBottomSheet(
        onDismissRequest = { onDismissRequest() },
        sheetState = sheetState,
        containerColor = Color.Transparent,
        scrimColor = scrimColor,
        dragHandle = null
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(AppColors.dialogBackground, RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
                .padding(top = 16.dp, bottom = 28.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            CommonDialogTitle(
                title = title,
                closeButtonSize = closeButtonSize,
                closeButtonCornerRadius = closeButtonCornerRadius,
                closeIconSize = closeIconSize,
                closeButtonContentDescription = closeButtonContentDescription,
                onDismiss = onDismissRequest
            )

            // Content runs in this Column's scope, so it stacks below the title row, is
            // start-aligned, and inherits the 16dp top and 28dp bottom padding.
            content()
        }
    }
}

/**
 * An icon-over-label action cell. The whole padded Column takes the click, while the ripple is
 * drawn only on the 52dp circle behind the icon.
 */
@Composable
fun CommonDialogButton(
    @DrawableRes iconRes: Int,
    title: String,
    buttonBackground: Color = AppColors.iconBackground,
    textColor: Color = AppColors.bubbleWhite,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Remembered so the same source survives recomposition. The outer click emits press events
    // into it, and the inner Box's indication reads them.
    val interactionSource = remember { MutableInteractionSource() }
    Column(
        modifier = modifier
            .wrapContentWidth()
            .wrapContentHeight()
            .clickableWithoutDoubleClickNoIndication(
                interactionSource = interactionSource,
                onClick = { onClick() }
            )
            .padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .size(52.dp)
                .clip(RoundedCornerShape(26.dp))
                .background(buttonBackground)
                .indication(
                    interactionSource = interactionSource,
                    indication = ripple(bounded = true, radius = 26.dp, color = Color.White.copy(alpha = 0.3f))
                ),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(id = iconRes),
                contentDescription = null,
                modifier = Modifier.size(28.dp)
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = title,
            color = textColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal
        )
    }
}

/**
 * With the defaults, cornerRadius is half of size, which makes a circle. Changing one without the
 * other gives a rounded square.
 */
@Composable
fun CommonBottomDialogCloseButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    size: Dp = 26.dp,
    cornerRadius: Dp = 13.dp,
    iconSize: Dp = 10.dp,
    contentDescription: String? = null
) {
    val interactionSource = remember { MutableInteractionSource() }

    Box(
        modifier = modifier
            .size(size)
            .then(
                contentDescription?.let { Modifier.semantics { this.contentDescription = it } }
                    ?: Modifier
            )
            .clip(RoundedCornerShape(cornerRadius))
            .background(AppColors.onSecondary)
            .clickableWithoutDoubleClickNoIndication(
                enabled = enabled,
                interactionSource = interactionSource,
                onClick = onClick
            )
            .indication(
                interactionSource = interactionSource,
                indication = ripple(
                    bounded = true,
                    radius = size / 2,
                    color = Color.White.copy(alpha = 0.18f)
                )
            ),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_bottom_dialog_gray_close),
            contentDescription = null,
            modifier = Modifier.size(iconSize),
            tint = Color(0xFF5E5E5E)
        )
    }
}

@Composable
private fun CommonDialogTitle(
    title: String?,
    closeButtonSize: Dp,
    closeButtonCornerRadius: Dp,
    closeIconSize: Dp,
    closeButtonContentDescription: String?,
    onDismiss: () -> Unit
) {
    // The row height is the taller of the 24sp title line and the close button, 26dp by default.
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // A null or empty title draws no Text, which leaves only the close button on the right.
        // The isNullOrEmpty check also smart-casts title to String for the call below.
        if (!title.isNullOrEmpty()) {
            Text(
                text = title,
                modifier = Modifier.align(Alignment.Center),
                color = AppColors.bubbleWhite,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 24.sp,
            )
        }
        // The button is drawn after the title, so it sits above it, pinned to the vertical center
        // and inset 24dp from the end.
        CommonBottomDialogCloseButton(
            onClick = onDismiss,
            modifier = Modifier
                .padding(end = 24.dp)
                .align(Alignment.CenterEnd),
            size = closeButtonSize,
            cornerRadius = closeButtonCornerRadius,
            iconSize = closeIconSize,
            contentDescription = closeButtonContentDescription
        )
    }
}
