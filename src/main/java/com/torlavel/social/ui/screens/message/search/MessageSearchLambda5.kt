/*
 * Composable lazy-list item content, written the same as MessageSearchLambda4, that emits only
 * SectionDivider.
 */
package com.torlavel.social.ui.screens.message.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal val MessageSearchLambda5: @Composable LazyItemScope.() -> Unit = {
    SectionDivider()
}
