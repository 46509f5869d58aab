/*
 * Wraps a flow of moment entity lists so that each collect call subscribes upstream through an
 * ObserveMomentsEntityCollector and receives visible Moment lists.
 */
package com.torlavel.social.viewmodel.discover

import com.torlavel.social.data.local.entities.MomentEntity
import app.social.model.Moment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveMomentsEntityFlow(
    private val upstream: Flow<List<MomentEntity>>,
    private val model: DiscoverViewModel
) : Flow<List<Moment>> {
    override suspend fun collect(collector: FlowCollector<List<Moment>>) {
        this.upstream.collect(ObserveMomentsEntityCollector(collector, model))
    }
}
