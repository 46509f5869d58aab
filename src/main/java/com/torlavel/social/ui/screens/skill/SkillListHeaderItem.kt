/*
 * Adapts a plain header composable to the lazy-list item signature, ignoring the item scope and
 * only rendering the header.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** Lazy list item that shows the header. */
private class SkillListHeaderItem(
    private val headerContent: @Composable () -> Unit
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        headerContent()
    }
}
