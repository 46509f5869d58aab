/*
 * Handles a filter pick by first marking the list for a scroll-to-top and then passing the filter
 * to the view model, all behind the interaction gate.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.social.model.MomentFeedUiState
import com.torlavel.social.model.MomentFeedFilter
import com.torlavel.social.viewmodel.taranet.TaraNetMomentFeedViewModel

/** 筛选选择处理器：筛选变化时先要求列表回顶，再把请求交给 ViewModel。 */
internal class FilterSelectionHandler(
    private val canPerformNonDispatchInteraction: () -> Boolean,
    private val viewModel: TaraNetMomentFeedViewModel,
    private val uiState: State<MomentFeedUiState>,
    private val pendingFilterScrollReset: MutableState<MomentFeedFilter?>
    ) : (MomentFeedFilter) -> Unit {
    override fun invoke(filter: MomentFeedFilter) {
        // A blocked interaction skips both steps, so neither a scroll reset nor a view model call
        // happens.
        if (!canPerformNonDispatchInteraction()) return
        // uiState is read before the view model is told, so the comparison is against the filter
        // already shown; choosing the current filter again leaves the pending reset untouched.
        if (filter != uiState.value.filter) pendingFilterScrollReset.value = filter
        viewModel.onFilterSelected(filter)
    }
}
