/*
 * Lazy-list item content, written the same as MessageSearchLambda1, that calls
 * messageDemoSecondary with a Modifier fixing height at 56 dp.
 */
package com.torlavel.social.ui.screens.message.search

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val MessageSearchLambda2: @Composable LazyItemScope.() -> Unit = {
    messageDemoSecondary(
        modifier = Modifier.height(56.dp)
    )
}
