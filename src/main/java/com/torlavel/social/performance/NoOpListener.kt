/*
 * A WebSocketStateListener that ignores every callback, for places that need a listener but have
 * no reaction to connection, foreground or reconnect events.
 */
package com.torlavel.social.performance

import com.torlavel.social.net.WebSocketConnectionState

internal object NoOpListener : WebSocketStateListener {
    override fun onConnectResult(result: WebSocketConnectResult) = Unit
    override fun onConnectionState(state: WebSocketConnectionState, backgrounded: Boolean) = Unit
    override fun onForegroundChanged(state: WebSocketConnectionState, foreground: Boolean) = Unit
    override fun onReconnectCampaignScheduled() = Unit
}
