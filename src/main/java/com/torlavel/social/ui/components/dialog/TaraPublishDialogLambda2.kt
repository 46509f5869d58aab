/*
 * Provides a composable lambda that shows a centered cancel label in bubble-white, 17sp,
 * normal-weight text, with a 16dp gap above it and 4dp below.
 */
package com.torlavel.social.ui.components.dialog

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.torlavel.social.R
import com.torlavel.social.theme.AppColors

/**
 * The spacer, text and spacer are emitted with no layout of their own, so the caller's container
 * arranges them; only a vertical arrangement turns the spacer heights into gaps.
 */
internal val TaraPublishDialogLambda2: @Composable () -> Unit = {
    Spacer(modifier = Modifier.height(16.dp))
    Text(
        text = stringResource(R.string.common_cancel),
                style =
                    TextStyle(
        color = AppColors.bubbleWhite,
                fontSize = 17.sp,
                fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center
                    )
        )
        Spacer(modifier = Modifier.height(4.dp))
}
