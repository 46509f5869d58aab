package com.torlavel.social.data

import app.social.model.UserDemand
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Emisión mapeada sin buffer extra (orden de colección → transform → downstream). */
class UserDemandFlowMapFlow(
    private val upstream: Flow<Any?>
) : Flow<UserDemand?> {
    /**
     * Each upstream value is mapped and emitted in the collecting coroutine before the next one
     * arrives, so order and backpressure follow upstream.
     */
    public override suspend fun collect(collector: FlowCollector<UserDemand?>) =
        upstream.collect(UserDemandFlowMapCollector(collector))
}
