/*
 * Lazily maps a flow of publish dependencies into page performance states, one value at a time.
 */
package com.torlavel.social.viewmodel.task

import com.torlavel.social.performance.PagePerformanceState
import com.torlavel.social.performance.PerformanceTaskPublishDependencies
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TaskViewModelSpecialMapFlow(
    private val upstream: Flow<PerformanceTaskPublishDependencies>,
) : Flow<PagePerformanceState> {
    override suspend fun collect(collector: FlowCollector<PagePerformanceState>) {
        // Each collect call gets its own wrapping collector, so the upstream starts afresh per
        // collector.
        val specialMapCollector =
            TaskViewModelSpecialMapCollector(collector)
        upstream.collect(specialMapCollector)
    }
}
