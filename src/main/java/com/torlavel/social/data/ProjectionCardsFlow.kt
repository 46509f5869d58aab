/*
 * Turns a flow of DemandFeedWithDetails lists into TaraHelpProjectionCard lists. Upstream is
 * collected only when this flow is collected, and each list is mapped by
 * ProjectionCardsMapCollector.
 */
package com.torlavel.social.data

import com.torlavel.social.data.local.entities.DemandFeedWithDetails
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ProjectionCardsFlow(
    private val upstream: Flow<List<DemandFeedWithDetails>>
) : Flow<List<TaraHelpProjectionCard>> {
    override suspend fun collect(collector: FlowCollector<List<TaraHelpProjectionCard>>) {
        upstream.collect(ProjectionCardsMapCollector(collector))
    }
}
