/*
 * Turns a UserFeedsState flow into a flow of content sources by collecting the upstream through an
 * ObserveMomentsSourceCollector on each collect call.
 */
package com.torlavel.social.viewmodel.discover

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveMomentsSourceFlow(
    private val upstream: Flow<UserFeedsState>
) : Flow<DiscoverContentSource?> {
    override suspend fun collect(collector: FlowCollector<DiscoverContentSource?>) {
        this.upstream.collect(ObserveMomentsSourceCollector(collector))
    }
}
