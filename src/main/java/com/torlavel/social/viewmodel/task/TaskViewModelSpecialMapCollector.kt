package com.torlavel.social.viewmodel.task

import com.torlavel.social.performance.PagePerformanceState
import com.torlavel.social.performance.PerformanceTaskPublishDependencies
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits exactly one state per upstream value, in the same order, with no filtering or
 * deduplication.
 */
class TaskViewModelSpecialMapCollector(
    private val downstream: FlowCollector<PagePerformanceState>,
) : FlowCollector<PerformanceTaskPublishDependencies> {
    // Maps each upstream value to its performance state before passing it on.
    override suspend fun emit(value: PerformanceTaskPublishDependencies) {
        // Emission runs in the upstream collector's coroutine, so downstream backpressure suspends
        // upstream too.
        downstream.emit(value.resolveStatus())
    }
}
