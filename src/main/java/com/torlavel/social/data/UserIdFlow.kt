/*
 * Re-emits the current user id, or an empty string, each time the numeric upstream emits.
 */
package com.torlavel.social.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class UserIdFlow(private val upstream: Flow<Number>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(UserIdCollector(collector))
    }
}
