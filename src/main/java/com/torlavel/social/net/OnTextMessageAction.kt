/*
 * Runs for each text frame: it clears the socket's foreground-recovery mark, logs the frame size
 * and stamps both message and activity times with wall-clock milliseconds.
 */
package com.torlavel.social.net

import logging.AppLogger
import okhttp3.WebSocket

internal class OnTextMessageAction(private val client: WebSocketClient, private val webSocket: WebSocket, private val text: String) : () -> Unit {
    override fun invoke() {
        client.clearForegroundRecovery(webSocket)
        // Counts UTF-8 bytes, not characters, so "é" adds two bytes but one char.
        AppLogger.log(client.TAG, "Receiving text frame: bytes=${text.toByteArray(Charsets.UTF_8).size}")
        client.lastMessageTime = System.currentTimeMillis()
        client.lastActivityTime = System.currentTimeMillis()
    }
}
