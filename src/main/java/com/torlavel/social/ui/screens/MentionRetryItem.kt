/*
 * Draws a full-width, 56 dp tall row inside a lazy list item, with a retry prompt centred in 14 sp
 * white text at 60% opacity. Tapping anywhere in the row calls onRetry through the project's
 * clickableWithoutDoubleClick modifier.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.torlavel.social.utils.clickableWithoutDoubleClick

@Composable
internal fun LazyItemScope.MentionRetryItem(onRetry: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .clickableWithoutDoubleClick(onClick = onRetry),
        contentAlignment = Alignment.Center
    ) {
        // The prompt is a fixed literal rather than a string resource, so it shows in the same
        // language under every locale.
        Text(
            text = "加载失败，点击重试",
            color = Color.White.copy(alpha = 0.6f),
            fontSize = 14.sp
        )
    }
}
