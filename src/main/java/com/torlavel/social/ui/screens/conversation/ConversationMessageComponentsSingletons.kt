/*
 * Holds shared composable lambdas for message states: an address-book icon that changes once
 * saved, white upload and retry spinners, a retry icon and a two-line rejection notice.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavel.social.R

/**
 * Given the saved flag, shows the success drawable at 18dp or the add drawable at 16dp;
 * Color.Unspecified keeps the drawables' own colors.
 */
internal val addressBookIcon: @Composable AnimatedContentScope.(Boolean) -> Unit = { addressSaved ->
    Icon(painter = painterResource(if (addressSaved) R.drawable.ic_add_address_success else R.drawable.ic_add_address_book), contentDescription = null, modifier = Modifier.size(if (addressSaved) 18.dp else 16.dp), tint = Color.Unspecified)
}

internal val uploadingIndicator: @Composable () -> Unit = {
    CircularProgressIndicator(Modifier.Companion.size(28.dp), Color.White, 2.dp)
}

/**
 * Draws the same 28dp white spinner with 2dp stroke as uploadingIndicator.
 */
internal val retryingIndicator: @Composable () -> Unit = {
    CircularProgressIndicator(Modifier.Companion.size(28.dp), Color.White, 2.dp)
}

/**
 * The Chinese string is the icon's accessibility description, meaning retry upload.
 */
internal val retryUploadIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Refresh, "重试上传", Modifier.Companion.size(32.dp), Color.White)
}

internal val uploadRejectedText: @Composable () -> Unit = {
    Text(text = "内容不合规\n上传失败", color = Color.White, fontSize = 12.sp, textAlign = TextAlign.Center, lineHeight = 16.sp)
}
