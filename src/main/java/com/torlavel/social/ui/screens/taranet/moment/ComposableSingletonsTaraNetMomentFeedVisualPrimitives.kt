/*
 * This file holds a prebuilt AnimatedVisibility content lambda for the moment feed. It renders a
 * vertically centered row with a fixed gap followed by a muted status label, and callers pass it
 * as the content block.
 */
package com.torlavel.social.ui.screens.taranet.moment

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** AnimatedVisibility 内容：“已派出Tara”提示标签 */
internal val dispatchedTaraLabel: @Composable AnimatedVisibilityScope.() -> Unit = {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The 5dp gap is the only spacing before the text.
        Spacer(Modifier.width(5.dp))
        // White at 0.4 alpha, 11sp and medium weight keep the label small and faint.
        Text(
            text = "已派出Tara",
            color = Color.White.copy(alpha = 0.4f),
            fontSize = 11.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
