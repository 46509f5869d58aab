package com.torlavel.social.data

import app.social.model.UserProfile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Emisión mapeada sin buffer extra (orden de colección → transform → downstream). */
class UserProfileFlowMapFlow(
    private val upstream: Flow<Any?>
) : Flow<UserProfile?> {
    public override suspend fun collect(collector: FlowCollector<UserProfile?>) =
        upstream.collect(UserProfileFlowMapCollector(collector))
}
