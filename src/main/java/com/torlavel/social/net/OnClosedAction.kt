/*
 * Handles a closed socket by marking the connection inactive, publishing a Closed state with the
 * code and reason, and then either requesting a reconnect or, after a manual close, only logging
 * that the reconnect is skipped.
 */
package com.torlavel.social.net

import logging.AppLogger
import okhttp3.WebSocket
import android.util.Log

internal class OnClosedAction(private val client: WebSocketClient, private val webSocket: WebSocket, private val code: Int, private val reason: String) : () -> Unit {
    override fun invoke() {
        // The flag chooses the reconnect kind below: true asks for an immediate
        // FOREGROUND_RECOVERY reconnect, false for a non-immediate AUTOMATIC one.
        val isActiveConnection = client.consumeForegroundRecovery(webSocket)
        AppLogger.log(client.TAG, "Connection Closed: code=$code", null, Log.INFO)
        client.invalidateActiveConnection()
        client.publishConnectionState(SocketState.Closed(code, reason))
        if (!client.manualClose) client.requestReconnect(
            immediate = isActiveConnection,
            trigger = if (isActiveConnection) WebSocketClient.ReconnectTrigger.FOREGROUND_RECOVERY else WebSocketClient.ReconnectTrigger.AUTOMATIC,
        ) else AppLogger.log(client.TAG, "Manual close, skip reconnect.")
    }
}
