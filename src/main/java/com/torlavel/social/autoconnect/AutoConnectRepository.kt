/*
 * Declares the auto-connect operations. Accept and stop report success or failure as Result<Unit>,
 * and autoConnectStream returns a Flow of events and takes an onConnected callback.
 */
package com.torlavel.social.autoconnect

import kotlinx.coroutines.flow.Flow

interface AutoConnectRepository {
    suspend fun acceptAutoConnect(request: AcceptAutoConnectRequest): Result<Unit>

    suspend fun stopAutoConnect(request: StopAutoConnectRequest): Result<Unit>

    fun autoConnectStream(
        request: AutoConnectStreamRequest,
        onConnected: () -> Unit,
    ): Flow<AutoConnectSseEvent>
}
