/*
 * Flow that turns each upstream UserFeedsState into one user's shared UI state; every collect
 * builds a fresh UserSharedStateFeedCollector with the initial feed and user id.
 */
package com.torlavel.social.viewmodel.discover

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class UserSharedStateFeedMap(
    private val upstream: Flow<UserFeedsState?>,
    private val initialFeed: UserFeedUiModel,
    private val userId: String
) : Flow<DiscoverUserSharedUiState?> {
    override suspend fun collect(collector: FlowCollector<DiscoverUserSharedUiState?>) {
        upstream.collect(UserSharedStateFeedCollector(collector, initialFeed, userId))
    }
}
