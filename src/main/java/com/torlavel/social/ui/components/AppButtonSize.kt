/*
 * Groups the height, corner shape, icon and loading sizes, and text style for one button size.
 */
package com.torlavel.social.ui.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

data class AppButtonSize(
    val height: Dp,
    val shape: RoundedCornerShape,
    val iconSize: Dp,
    val loadingSize: Dp,
    val textStyle: TextStyle
)
