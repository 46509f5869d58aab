/*
 * Forwards only the contentSource of each UserFeedsState emission to the downstream collector,
 * which may receive null.
 */
package com.torlavel.social.viewmodel.discover

import kotlinx.coroutines.flow.FlowCollector

internal class ObserveMomentsSourceCollector(
    private val downstream: FlowCollector<DiscoverContentSource?>
) : FlowCollector<UserFeedsState> {

    override suspend fun emit(value: UserFeedsState) {
        val contentSource = value.contentSource
        this.downstream.emit(contentSource)
    }
}
