/*
 * Holds the selected filter and the selection callback so the filter menu composable can be passed
 * around and re-invoked as a parameterless composable lambda.
 */
package com.torlavel.social.ui.screens.taranet.moment

import androidx.compose.runtime.Composable
import com.torlavel.social.model.MomentFeedFilter

private class TaraNetMomentFeedFilterMenuRedraw(
    private val selectedFilter: MomentFeedFilter,
    private val onFilterSelected: (MomentFeedFilter) -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Arguments are passed by position, so their order must match the menu's parameter order.
        TaraNetMomentFeedFilterMenu(selectedFilter, onFilterSelected)
    }
}
