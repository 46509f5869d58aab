/*
 * Runs when a socket opens: it resets reconnect bookkeeping, publishes Open, announces the owner's
 * user id, cancels any pending reconnect and starts heartbeat monitoring on that socket.
 */
package com.torlavel.social.net

import logging.AppLogger
import okhttp3.WebSocket
import android.util.Log

internal class OnOpenAction(private val client: WebSocketClient, private val webSocket: WebSocket, private val owner: WebSocketConnectionOwner) : () -> Unit {
    override fun invoke() {
        AppLogger.log(client.TAG, "Connection Opened", null, Log.INFO)
        client.clearForegroundRecovery(webSocket)
        // A fresh connection restarts the attempt count and sets the next reconnect delay back to
        // 60 000 ms.
        client.reconnectAttempts = 0
        client.nextReconnectDelay = 60_000L
        client.lastMessageTime = System.currentTimeMillis()
        client.publishConnectionState(SocketState.Open)
        client._connectionOpened.tryEmit(owner.userId)

        client.reconnectCampaignActive = false
        client.cancelPendingReconnect()
        client.startHeartbeatMonitor(webSocket)
    }
}
