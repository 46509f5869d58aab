/*
 * Turns each emitted moment list into a map keyed by moment id and emits the projection rendered
 * against that map; on duplicate ids, associateBy keeps the last row.
 */
package com.torlavel.social.data

import com.torlavel.social.data.local.entities.MomentEntity
import kotlinx.coroutines.flow.FlowCollector
import app.social.model.MomentFeedUiState

class MomentFeedUiStateMapCollector<T>(
    private val collector: FlowCollector<MomentFeedUiState>,
    private val projection: MomentFeedProjection,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val snapshot = value as List<MomentEntity>
        val cache = snapshot.associateBy(MomentEntity::momentId)
        collector.emit(projection.toUiState(cache))
    }
}
