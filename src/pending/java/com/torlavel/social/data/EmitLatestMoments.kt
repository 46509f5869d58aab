/*
 * Streams feed state for a projection by observing the moments its cards reference and mapping
 * each list through mapMomentsToState.
 */
package com.torlavel.social.data

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal suspend fun MomentFeedRepository.emitLatestMoments(
    collector: FlowCollector<MomentFeedState>,
    projection: MomentFeedProjection,
) {
    val momentIds = projection.cardEntities.map { it.momentId }
    // With no cards, one empty list is emitted rather than querying with no ids.
    val momentsFlow = if (momentIds.isEmpty()) {
        flowOf(emptyList())
    } else {
        momentDao.observeMomentsByIds(momentIds)
    }
    collector.emitAll(momentsFlow.mapMomentsToState(projection))
}
