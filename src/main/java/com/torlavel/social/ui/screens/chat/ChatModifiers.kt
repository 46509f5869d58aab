package com.torlavel.social.ui.screens.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Fills the background with [color] in a rounded rectangle whose corner radius is [radius] dp. */
internal fun Modifier.rounedBgShape(radius: Float, color: Color): Modifier =
    background(color, RoundedCornerShape(radius.dp))

/** Draws a [width] border of [color] around a rounded rectangle whose corner radius is [radius] dp. */
internal fun Modifier.roundedBorder(radius: Float, width: Dp, color: Color): Modifier =
    border(width, color, RoundedCornerShape(radius.dp))
