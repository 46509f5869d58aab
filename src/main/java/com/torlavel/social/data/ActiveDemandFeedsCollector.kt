package com.torlavel.social.data

import app.profile.ViewerContext
import app.social.model.DemandFeedCard
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [FlowCollector] that maps each emitted list to its visible [DemandFeedCard] items,
 * as seen by [ViewerContext.AnonymousViewer].
 */
internal class ActiveDemandFeedsCollector(
    private val unsafeFlow: FlowCollector<List<DemandFeedCard>>,
) : FlowCollector<List<com.torlavel.social.data.local.entities.DemandFeedWithDetails>> {
    /**
     * Every upstream list is re-filtered for the anonymous viewer, so visibility never depends on
     * the signed-in user; an empty list emits an empty result.
     */
    override suspend fun emit(value: List<com.torlavel.social.data.local.entities.DemandFeedWithDetails>) {
        unsafeFlow.emit(
            value.toVisibleDemandFeeds(
                ViewerContext.AnonymousViewer,
            ),
        )
    }
}
