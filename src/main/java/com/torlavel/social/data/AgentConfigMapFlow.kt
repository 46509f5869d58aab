/*
 * Presents an entity flow as an AgentConfig flow; upstream is collected only when collect runs,
 * and each value passes through AgentConfigMapCollector.
 */
package com.torlavel.social.data

import app.social.model.AgentConfig
import com.torlavel.social.data.local.entities.AgentConfigEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class AgentConfigMapFlow(private val upstream: Flow<AgentConfigEntity?>) : Flow<AgentConfig?> {
    override suspend fun collect(collector: FlowCollector<AgentConfig?>) {
        upstream.collect(AgentConfigMapCollector(collector))
    }
}
