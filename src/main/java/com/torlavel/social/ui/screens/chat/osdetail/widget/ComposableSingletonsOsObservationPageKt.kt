/*
 * Keeps one shared lazy-list item lambda that shows a small, centered, dimmed white spinner as a
 * loading row.
 */
package com.torlavel.social.ui.screens.chat.osdetail.widget

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * As a top-level val, this one lambda instance is reused wherever it is passed; the 24 dp size and
 * 2 dp stroke keep the spinner compact, and alpha 0.4 dims it.
 */
internal val observationLoadingItem: @Composable LazyItemScope.() -> Unit = { Box(contentAlignment = Alignment.Center, modifier = Modifier.fillMaxWidth()) { CircularProgressIndicator(color = Color.White.copy(alpha = 0.4f), modifier = Modifier.size(24.dp), strokeWidth = 2.dp) } }
