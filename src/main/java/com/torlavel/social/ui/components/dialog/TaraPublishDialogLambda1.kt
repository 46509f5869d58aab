/*
 * Provides a composable lambda that draws the localized post-moment message as one centered line
 * of white, 17sp, semibold text with a soft glow.
 */
package com.torlavel.social.ui.components.dialog

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.torlavel.social.R

/**
 * The glow comes from a white shadow with zero offset and a 30f blur, so it spreads evenly around
 * the glyphs instead of falling to one side.
 */
internal val TaraPublishDialogLambda1: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.message_post_moment),
                style =
                    TextStyle(
            color = Color.White,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
            shadow =
                Shadow(
                            color = Color.White,
                            offset = Offset.Zero,
                            blurRadius = 30f
                        ),
                        textAlign = TextAlign.Center
                    )
        )}
