/*
 * Wraps a Boolean flow so that each collect forwards only its true values, through
 * MomentFilterCollector.
 */
package com.torlavel.social.ui.components.moment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MomentFilterFlow(val upstream: Flow<Boolean>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(MomentFilterCollector(collector))
    }
}
