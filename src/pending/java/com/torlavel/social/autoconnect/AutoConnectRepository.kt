package com.torlavel.social.autoconnect

import kotlinx.coroutines.flow.Flow

/**
 * Accept and stop report failure through Result instead of throwing; stream is a cold Flow of SSE
 * events.
 */
interface AutoConnectRepository {
    suspend fun accept(request: AcceptAutoConnectRequest): Result<Unit>

    suspend fun stop(request: StopAutoConnectRequest): Result<Unit>

    fun stream(
        request: AutoConnectStreamRequest,
        onSseDisconnect: () -> Unit,
    ): Flow<AutoConnectSseEvent>
}
