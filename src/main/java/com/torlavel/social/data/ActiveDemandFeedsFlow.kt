package com.torlavel.social.data

import app.social.model.DemandFeedCard
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [Flow] that emits visible [DemandFeedCard] items from a stream of [DemandFeedWithDetails] lists.
 */
internal class ActiveDemandFeedsFlow(
    private val upstream: Flow<List<com.torlavel.social.data.local.entities.DemandFeedWithDetails>>,
) : Flow<List<DemandFeedCard>> {
    override suspend fun collect(collector: FlowCollector<List<DemandFeedCard>>) {
        // Each collection wraps the downstream collector anew, so the mapping runs once per
        // upstream emission and cancellation follows the upstream.
        upstream.collect(ActiveDemandFeedsCollector(collector))
    }
}
