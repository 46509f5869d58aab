/*
 * Supplies the filter menu as content for an animated visibility block. It passes the menu the
 * current selection and wraps the selection callback, so picking any filter both reports that
 * filter and reports the menu as collapsed.
 */
package com.torlavel.social.ui.screens.taranet.moment

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import com.torlavel.social.model.MomentFeedFilter

private class TaraNetMomentFeedTopBarFilterContent(
    private val selectedFilter: MomentFeedFilter,
    private val onFilterSelected: (MomentFeedFilter) -> Unit,
    private val onFilterExpandedChange: (Boolean) -> Unit,
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        TaraNetMomentFeedFilterMenu(
            selectedFilter = selectedFilter,
            onFilterSelected = { filter ->
                onFilterSelected(filter)
                onFilterExpandedChange(false)
            },
        )
    }
}
