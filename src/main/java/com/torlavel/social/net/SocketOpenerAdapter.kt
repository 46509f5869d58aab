/*
 * Implements SocketOpener by delegating to OkHttp, whose newWebSocket begins the handshake
 * asynchronously and returns the WebSocket before the connection opens.
 */
package com.torlavel.social.net

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket

internal class SocketOpenerAdapter(
    private val client: OkHttpClient,
) : SocketOpener {
    override fun openSocket(
        request: Request,
        listener: SocketListener,
    ): WebSocket {
        return client.newWebSocket(request, listener)
    }
}
