/*
 * Maps each MainUiState from the upstream flow to its currentRoute. The upstream is collected only
 * when this flow itself is collected, and each route is forwarded through the mapping collector.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.MainUiState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DiscoverScreen21InvokeSuspendMap1(
    private val upstream: Flow<MainUiState>
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(DiscoverScreen21InvokeSuspendMap1Collector(collector))
    }
}
