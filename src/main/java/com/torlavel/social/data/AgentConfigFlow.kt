package com.torlavel.social.data

import app.social.model.AgentConfig
import com.torlavel.social.data.local.entities.AgentConfigEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [Flow] that emits domain [AgentConfig]? from a stream of [AgentConfigEntity]?.
 */
internal class AgentConfigFlow(
    private val upstream: Flow<AgentConfigEntity?>,
) : Flow<AgentConfig?> {
    override suspend fun collect(collector: FlowCollector<AgentConfig?>) {
        // Collection is cold: nothing is read upstream until a collector subscribes, and each
        // subscriber drives its own upstream collection.
        upstream.collect(AgentConfigCollector(collector))
    }
}
