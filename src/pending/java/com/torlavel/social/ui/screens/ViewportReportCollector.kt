package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.interaction.InteractionViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class ViewportReportCollector(
    private val viewModel: InteractionViewModel
) : FlowCollector<InteractionViewportReport> {
    /**
     * Forwards every report to the view model; the offset field is renamed to
     * firstVisibleItemOffset on the way.
     */
    override suspend fun emit(value: InteractionViewportReport) {
        viewModel.onViewportChanged(
            isVisible = value.isVisible,
            firstVisibleItemIndex = value.firstVisibleItemIndex,
            firstVisibleItemOffset = value.firstVisibleItemScrollOffset,
            isScrollInProgress = value.isScrollInProgress
        )
    }
}
