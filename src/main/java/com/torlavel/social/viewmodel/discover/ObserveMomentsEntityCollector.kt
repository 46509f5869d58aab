/*
 * Turns each emitted list of stored moment entities into Moment models, filters it through
 * visibleDiscoverMoments, and passes the result downstream, giving one emission for each upstream
 * list.
 */
package com.torlavel.social.viewmodel.discover

import com.torlavel.social.data.local.entities.MomentEntity
import com.torlavel.social.data.local.entities.toMoment
import app.social.model.Moment
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveMomentsEntityCollector(
    private val downstream: FlowCollector<List<Moment>>,
    private val model: DiscoverViewModel
) : FlowCollector<List<MomentEntity>> {
    override suspend fun emit(value: List<MomentEntity>) {
        val moments = value.map { it.toMoment() }
        this.downstream.emit(model.visibleDiscoverMoments(moments))
    }
}
