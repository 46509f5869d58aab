/*
 * Receives viewport reports and unpacks each snapshot of page visibility and list position into
 * the view model's onViewportChanged call.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.interaction.InteractionViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class ViewportReportCollector(
    private val viewModel: InteractionViewModel
) : FlowCollector<InteractionViewportReport> {
    /**
     * Forwards every report to the view model field by field.
     */
    override suspend fun emit(value: InteractionViewportReport) {
        // Named arguments keep the index and the offset, both list positions, from being swapped
        // when this call is edited.
        viewModel.onViewportChanged(
            isVisible = value.isVisible,
            firstVisibleItemIndex = value.firstVisibleItemIndex,
            firstVisibleItemScrollOffset = value.firstVisibleItemScrollOffset,
            isScrollInProgress = value.isScrollInProgress
        )
    }
}
