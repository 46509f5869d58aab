/*
 * Picks which flow supplies one user's shared UI state for a content source and forwards all its
 * values.
 */
package com.torlavel.social.viewmodel.discover

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class UserSharedStateFlatMapLatest(
    private val viewModel: DiscoverViewModel,
    private val userId: String,
    private val initialFeed: UserFeedUiModel,
) {
    /**
     * FreshRoom and CacheFallback read the shared state straight from the view model; any other
     * source, including null, maps the view model's user feeds state instead.
     */
    suspend operator fun invoke(collector: FlowCollector<DiscoverUserSharedUiState?>, source: DiscoverContentSource?) {
        // Other sources derive the shared state from the loaded user feeds.
        val flow: Flow<DiscoverUserSharedUiState?> =
            if (source == DiscoverContentSource.FreshRoom || source == DiscoverContentSource.CacheFallback) {
                this.viewModel.observeUserSharedState(this.userId)
            } else {
                UserSharedStateFeedMap(this.viewModel._userFeedsState, this.initialFeed, this.userId)
            }
        collector.emitAll(flow)
    }
}
