/*
 * Bridges a foreground-state flow to the client: each snapshot emitted is applied to the client in
 * emission order, on the coroutine doing the collecting.
 */
package com.torlavel.social.net

import kotlinx.coroutines.flow.FlowCollector
import app.lifecycle.foreground.AppForegroundSnapshot

internal class ForegroundSnapshotCollector(
    private val client: WebSocketClient,
) : FlowCollector<AppForegroundSnapshot> {

    override suspend fun emit(value: AppForegroundSnapshot) {
        client.applyAppForegroundSnapshot(value)
    }
}
