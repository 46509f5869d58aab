/*
 * Adapts a nullable config entity stream to domain configs by converting each emitted value and
 * re-emitting it to the wrapped collector.
 */
package com.torlavel.social.data

import app.social.model.AgentConfig
import com.torlavel.social.data.local.entities.AgentConfigEntity
import com.torlavel.social.data.local.entities.toDomainModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [FlowCollector] that converts [AgentConfigEntity]? items to [AgentConfig]?.
 */
internal class AgentConfigCollector(
    private val unsafeFlow: FlowCollector<AgentConfig?>,
) : FlowCollector<AgentConfigEntity?> {
    override suspend fun emit(value: AgentConfigEntity?) {
        // Null passes through as null.
        unsafeFlow.emit(value?.toDomainModel())
    }
}
