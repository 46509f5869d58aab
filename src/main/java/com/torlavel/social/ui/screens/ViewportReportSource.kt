/*
 * Builds one viewport report from the page visibility flag and from the list state's first visible
 * item, its scroll offset and whether a scroll is running.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

internal class ViewportReportSource(
    private val listState: LazyListState,
    private val isPageVisible: MutableState<Boolean>
) : () -> InteractionViewportReport {
    /**
     * Every read here is Compose snapshot state, so when this runs inside snapshotFlow, a change
     * in any of them yields a new report.
     */
    override fun invoke(): InteractionViewportReport = InteractionViewportReport(
        isVisible = isPageVisible.value,
        firstVisibleItemIndex = listState.firstVisibleItemIndex,
        firstVisibleItemScrollOffset = listState.firstVisibleItemScrollOffset,
        isScrollInProgress = listState.isScrollInProgress
    )
}
