/*
 * Relays OkHttp WebSocket callbacks to the client, and each relay goes through runIfCurrentSocket,
 * which takes the socket the event came from. Open and failure callbacks first record the connect
 * observation's result, success or handshake failure, and both steps run under the client's lock.
 * Each text frame is handed to the client's text handler through that socket check and is also
 * queued on the client's coroutine scope, along with a short log summary.
 */
package com.torlavel.social.net

import com.torlavel.social.performance.WebSocketConnectResult
import kotlinx.coroutines.launch
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import app.social.model.ServerNotice

class SocketListener(
    private val client: WebSocketClient,
    private val owner: WebSocketConnectionOwner,
    private val observation: WebSocketClient.ConnectObservation,
) : WebSocketListener() {
    override fun onOpen(webSocket: WebSocket, response: Response) {
        // Holding the client's lock keeps the result recording and the current-socket check
        // together, so no other holder of that lock runs between them.
        synchronized(client) {
            client.finishPhysicalConnect(observation, WebSocketConnectResult.SUCCESS)
            client.runIfCurrentSocket(webSocket) { client.handleOpen(webSocket, owner) }
        }
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        // Counts UTF-8 bytes rather than characters, so "é" adds 2.
        val byteCount = text.toByteArray(Charsets.UTF_8).size
        // Unparseable text gives null, so the summary shows null fields instead of throwing.
        val notice = runCatching { client.gson.fromJson(text, ServerNotice::class.java) }.getOrNull()
        // 摘要中的 noticeId 只保留后 6 位
        val maskedNoticeId = notice?.noticeId?.trim()
            ?.takeIf { it.isNotBlank() }
            ?.let { "***" + it.takeLast(6) }
            ?: "null"
        // For example, an id of "abc1234567" appears as "***234567", and a blank or missing id
        // appears as "null".
        val summary = "noticeType=${notice?.noticeType} noticeId=$maskedNoticeId bytes=$byteCount"
        client.runIfCurrentSocket(webSocket) { client.handleText(webSocket, text) }
        // Not passed through the current-socket check, and launched asynchronously so the callback
        // thread does not wait for processing.
        client.scope.launch { client.processInboundText(summary, text, owner) }
    }

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        client.runIfCurrentSocket(webSocket) { client.handleBinary(webSocket, bytes) }
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        client.runIfCurrentSocket(webSocket) { client.handleClosing(code, reason) }
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        client.runIfCurrentSocket(webSocket) { client.handleClosed(webSocket, code, reason) }
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        synchronized(client) {
            client.finishPhysicalConnect(observation, WebSocketConnectResult.HANDSHAKE_FAILURE)
            client.runIfCurrentSocket(webSocket) { client.handleFailure(webSocket, t) }
        }
    }
}
