package com.torlavel.social.viewmodel.discover

import kotlinx.coroutines.flow.FlowCollector

class UserSharedStateFeedCollector<T>(
    private val downstream: FlowCollector<DiscoverUserSharedUiState?>,
    private val initialFeed: UserFeedUiModel,
    private val userId: String,
) : FlowCollector<T> {
    /**
     * Emits the shared state for this user from each feeds state, so every upstream change yields
     * one emission.
     */
    override suspend fun emit(value: T) {
        // A null feeds state throws here because the cast is non-nullable.
        val feed = (value as UserFeedsState).userFeeds
            .firstOrNull { it.userProfile.userID == this.userId }
        // Fall back to the initial feed when the user is not in the current list.
        val sharedState = if (feed != null)
            toSharedState(feed)
        else
            toSharedState(this.initialFeed)
        this.downstream.emit(sharedState)
    }
}
