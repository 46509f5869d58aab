/*
 * Composable item lambda for a LazyListScope item slot; it calls messageDemoSecondary with its
 * height pinned to 56 dp, like MessageSearchLambda1.
 */
package com.torlavel.social.ui.screens.message.search

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val MessageSearchLambda3: @Composable LazyItemScope.() -> Unit = {
    messageDemoSecondary(
        modifier = Modifier.height(56.dp)
    )
}
