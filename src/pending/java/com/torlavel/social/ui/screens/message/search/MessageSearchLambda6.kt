/*
 * Lazy-list item content calling messageDemoSecondary at a fixed 56 dp height; changing it here
 * does not change the other such lambdas.
 */
package com.torlavel.social.ui.screens.message.search

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val MessageSearchLambda6: @Composable LazyItemScope.() -> Unit = {
    messageDemoSecondary(
        modifier = Modifier.height(56.dp)
    )
}
