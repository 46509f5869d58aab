/*
 * Runs when a binary frame arrives: it clears the foreground-recovery mark that the client keeps
 * for this socket, then logs the frame's size in bytes.
 */
package com.torlavel.social.net

import logging.AppLogger
import okhttp3.WebSocket
import okio.ByteString

internal class OnBinaryMessageAction(private val client: WebSocketClient, private val webSocket: WebSocket, private val bytes: ByteString) : () -> Unit {
    override fun invoke() {
        client.clearForegroundRecovery(webSocket)
        AppLogger.log(client.TAG, "Receiving binary frame: bytes=${bytes.size}")
    }
}
