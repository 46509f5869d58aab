/*
 * A cold flow that collects upstream afresh through StringFilterCollector on each collection, so
 * only values equal to target reach the collector.
 */
package com.torlavel.social.ui.screens

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class StringFilterFlow(
    private val upstream: Flow<Any?>,
    private val target: String
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(StringFilterCollector(collector, target))
    }
}
