/*
 * Adapts a flow of moment-row lists into UI states by rendering each emitted list through a fixed
 * projection, using MomentFeedUiStateMapCollector on every collect.
 */
package com.torlavel.social.data

import com.torlavel.social.data.local.entities.MomentEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.social.model.MomentFeedUiState

class MomentFeedUiStateFlow(
    private val source: Flow<List<MomentEntity>>,
    private val projection: MomentFeedProjection,
) : Flow<MomentFeedUiState> {
    override suspend fun collect(collector: FlowCollector<MomentFeedUiState>) {
        source.collect(MomentFeedUiStateMapCollector(collector, projection))
    }
}
