/*
 * Wraps a Boolean flow so that only true values reach the collector, while false values are
 * dropped. Downstream never sees a false, only each true that arrives.
 */
package com.torlavel.social

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SocialMainViewModelObserveClipboardStateFilter(
    private val upstream: Flow<Boolean>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(FilterCollector(collector))
    }

    private class FilterCollector(
        private val downstream: FlowCollector<Boolean>,
    ) : FlowCollector<Boolean> {
        /**
         * Filtering is per value, so repeated trues are each forwarded and none are merged.
         */
        override suspend fun emit(value: Boolean) {
            if (value) {
                downstream.emit(value)
            }
        }
    }
}
