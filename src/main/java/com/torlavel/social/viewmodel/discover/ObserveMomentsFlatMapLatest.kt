/*
 * Chooses the moment stream for one user from the content source and emits all of it into the
 * given collector.
 */
package com.torlavel.social.viewmodel.discover

import app.social.model.Moment
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal class ObserveMomentsFlatMapLatest(
    private val model: DiscoverViewModel,
    private val userId: String
) {
    suspend fun invoke(collector: FlowCollector<List<Moment>?>, source: DiscoverContentSource?) {
        val momentsFlow = if (source == DiscoverContentSource.FreshMemoryOnly) {
            // The shared in-memory flow is created here with null if the load-more path has not
            // created it yet.
            model.freshMemoryMomentFlows.getOrPut(userId) { MutableStateFlow(null) }
        } else {
            // A null source, or any value other than FreshRoom and CacheFallback, produces a
            // single null emission.
            if (source !== DiscoverContentSource.FreshRoom && source !== DiscoverContentSource.CacheFallback) {
                flowOf(null)
            } else {
                // Stored moments skip consecutive equal lists before they are mapped and filtered.
                val flowEntities = ObserveMomentsEntityFlow(model.repository.getMomentsForContext(userId).distinctUntilChanged(), model)
                flowEntities
            }
        }
        // When the in-memory StateFlow is chosen, this never returns on its own, because a
        // StateFlow never completes.
        collector.emitAll(momentsFlow)
    }
}
