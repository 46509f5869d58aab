/*
 * In-memory AutoConnectRepository that records each accept, stop and stream request in public
 * lists and always returns success for accept and stop. The stream replays a fixed list of events.
 * It can first fail with a given error, and it can stay open until it is cancelled.
 */
package com.torlavel.social.autoconnect

import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class FakeAutoConnectGateway(
    private val scriptedEvents: List<AutoConnectSseEvent>,
    private val streamError: Throwable? = null,
    private val keepOpen: Boolean = false
) : AutoConnectRepository {
    val acceptRequests = mutableListOf<AcceptAutoConnectRequest>()
    val stopRequests = mutableListOf<StopAutoConnectRequest>()
    val streamRequests = mutableListOf<AutoConnectStreamRequest>()

    override suspend fun acceptAutoConnect(request: AcceptAutoConnectRequest): Result<Unit> {
        acceptRequests += request
        return Result.success(Unit)
    }

    override suspend fun stopAutoConnect(request: StopAutoConnectRequest): Result<Unit> {
        stopRequests += request
        return Result.success(Unit)
    }

    override fun autoConnectStream(
        request: AutoConnectStreamRequest,
        onConnected: () -> Unit
    ): Flow<AutoConnectSseEvent> = flow {
        // The flow is cold, so a request is recorded only when the flow is collected, and again on
        // each collection. Recording happens before the error check, so a failing stream still
        // appears in streamRequests, but onConnected is not called.
        streamRequests += request
        streamError?.let { throw it }
        onConnected()
        scriptedEvents.forEach { emit(it) }
        if (keepOpen) {
            // Holds the stream open until the collector cancels it.
            awaitCancellation()
        }
    }
}
