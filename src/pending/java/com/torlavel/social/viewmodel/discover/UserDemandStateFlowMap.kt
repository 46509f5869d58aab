/*
 * Flow of user demands that passes each upstream UserDemandsState to a new
 * UserDemandStateCollector wrapping the downstream collector.
 */
package com.torlavel.social.viewmodel.discover

import app.social.model.UserDemand
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UserDemandStateFlowMap(
    private val upstream: Flow<UserDemandsState?>
) : Flow<UserDemand?> {
    override suspend fun collect(collector: FlowCollector<UserDemand?>) {
        upstream.collect(UserDemandStateCollector(collector))
    }
}
