/*
 * Wraps a downstream AgentConfig collector so it can receive entity values, turning each one into
 * its domain model before passing it on.
 */
package com.torlavel.social.data

import app.social.model.AgentConfig
import com.torlavel.social.data.local.entities.AgentConfigEntity
import com.torlavel.social.data.local.entities.toDomainModel
import kotlinx.coroutines.flow.FlowCollector

internal class AgentConfigMapCollector<T>(private val downstream: FlowCollector<AgentConfig?>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        downstream.emit((value as AgentConfigEntity?)?.toDomainModel())
    }
}
