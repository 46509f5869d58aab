/*
 * Handles the peer's closing handshake by logging the close code and publishing a Closing state;
 * it neither reconnects nor invalidates the active connection.
 */
package com.torlavel.social.net

import logging.AppLogger
import android.util.Log

internal class OnClosingAction(private val client: WebSocketClient, private val code: Int, private val reason: String) : () -> Unit {
    override fun invoke() {
        AppLogger.log(client.TAG, "Connection Closing: code=$code", null, Log.INFO)
        client.publishConnectionState(SocketState.Closing(code, reason))
    }
}
