package com.torlavel.social.ui.components.moment

import kotlinx.coroutines.flow.FlowCollector

// Passes only true values on to the downstream collector.
class MomentFilterCollector(val downstream: FlowCollector<Boolean>) : FlowCollector<Boolean> {
    /**
     * False values are dropped, so a load-more collector downstream runs only when loading is
     * wanted.
     */
    override suspend fun emit(value: Boolean) {
        if (value) {
            downstream.emit(value)
        }
    }
}
