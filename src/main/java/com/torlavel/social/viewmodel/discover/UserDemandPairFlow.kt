package com.torlavel.social.viewmodel.discover

import app.social.model.UserDemand
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps feed states to (content source, demand seed of [userId]) pairs.
 */
internal class UserDemandPairFlow(
  private val source: Flow<UserFeedsState>,
  private val userId: String,
) : Flow<Pair<DiscoverContentSource?, UserDemand?>> {
    /**
     * Each collect starts a new collection of the source; mapping is done per emission by
     * UserDemandPairCollector.
     */
    suspend override fun collect(collector: FlowCollector<Pair<DiscoverContentSource?, UserDemand?>>) = source.collect(UserDemandPairCollector(collector, userId))
}
