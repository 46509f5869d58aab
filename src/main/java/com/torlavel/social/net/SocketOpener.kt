/*
 * Opens a WebSocket for a request, sending its events to the listener.
 */
package com.torlavel.social.net

import okhttp3.Request
import okhttp3.WebSocket

interface SocketOpener {
    fun openSocket(request: Request, listener: SocketListener): WebSocket
}
