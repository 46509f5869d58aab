/*
 * Lazy-list item content that calls messageDemoSecondary with its height fixed at 56 dp, so every
 * row built from it is that tall.
 */
package com.torlavel.social.ui.screens.message.search

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val MessageSearchLambda1: @Composable LazyItemScope.() -> Unit = {
    messageDemoSecondary(
        modifier = Modifier.height(56.dp)
    )
}
