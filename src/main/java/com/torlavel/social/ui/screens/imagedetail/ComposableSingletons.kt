package com.torlavel.social.ui.screens.imagedetail

import androidx.camera.video.VerticalSpacers
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors

// Label of the "save to gallery" action
internal val saveToGalleryLabel: @Composable () -> Unit = {
    Text(
        stringResource(R.string.image_save_to_gallery),
        style = TextStyle(
            color = Color.White,
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center
        )
    )
}

// Content of the cancel action
internal val cancelButtonContent: @Composable () -> Unit = {
    VerticalSpacers.addVerticalSpacer(
        16,
        modifier = Modifier,
    )
    Text(
        stringResource(R.string.common_cancel),
        style = TextStyle(
            color = AppColors.bubbleWhite,
            fontSize = 17.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center
        )
    )

    Spacer(modifier = Modifier.height(4.dp))
}
