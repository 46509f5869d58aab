/*
 * Handles a socket failure by marking the connection inactive, publishing an Error state and,
 * unless a manual close was requested, asking for a reconnect, which is immediate only when
 * consumeForegroundRecovery returns true for the failed socket.
 */
package com.torlavel.social.net

import logging.AppLogger
import okhttp3.WebSocket
import android.util.Log

internal class OnFailureAction(private val client: WebSocketClient, private val webSocket: WebSocket, private val t: Throwable) : () -> Unit {
    override fun invoke() {
        val isActiveConnection = client.consumeForegroundRecovery(webSocket)
        // Only the exception's class name is kept, for example "Connection Failure:
        // SocketTimeoutException", not its message.
        val reason = "Connection Failure: ${t::class.java.simpleName}"
        AppLogger.log(client.TAG, reason, null, Log.ERROR)
        client.invalidateActiveConnection()
        client.publishConnectionState(SocketState.Error(reason))
        if (!client.manualClose) client.requestReconnect(
            immediate = isActiveConnection,
            trigger = if (isActiveConnection) WebSocketClient.ReconnectTrigger.FOREGROUND_RECOVERY else WebSocketClient.ReconnectTrigger.AUTOMATIC,
        )
    }
}
