/*
 * Groups the app's route, IM, socket, network and sync states with an IM decision reason and an
 * update time.
 */
package com.torlavel.social.debug

import com.torlavel.social.manager.NetworkState
import com.torlavel.social.net.IMStatus
import com.torlavel.social.net.SocketState
import com.torlavel.social.net.WebSocketConnectionState

/**
 * All fields default to null or 0L, so callers set only the values they know.
 */
internal data class AiTestDebugSnapshot(
    val route: String? = null,
    val imStatus: IMStatus? = null,
    val webSocketStatus: SocketState? = null,
    val networkState: NetworkState? = null,
    val webSocketConnectionState: WebSocketConnectionState? = null,
    val isSyncing: Boolean? = null,
    val imDecisionReason: String? = null,
    val updatedAtMillis: Long = 0L,
)
