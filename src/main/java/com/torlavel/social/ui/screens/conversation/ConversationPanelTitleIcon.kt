/*
 * Draws a panel title icon from a drawable resource at a fixed size.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/** أيقونة عنوان اللوحة ضمن مربع 28dp دون تلوين. */
@Composable
private fun ConversationPanelTitleIcon(
    drawableRes: Int,
    contentDescription: String,
) {
    // With Color.Unspecified as the tint, Icon draws the painter as-is instead of applying the
    // current content colour, so multicolour drawables keep their own colours.
    Icon(
        painter = painterResource(drawableRes),
        contentDescription = contentDescription,
        modifier = Modifier.size(28.dp),
        tint = Color.Unspecified,
    )
}
