/*
 * Composable lazy-list item content with no item parameters that emits only SectionDivider.
 */
package com.torlavel.social.ui.screens.message.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal val MessageSearchLambda4: @Composable LazyItemScope.() -> Unit = {
    SectionDivider()
}
