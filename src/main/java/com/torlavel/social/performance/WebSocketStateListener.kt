/*
 * Callbacks for a websocket connection's state and foreground changes, scheduled reconnect
 * campaigns and connect outcomes. WebSocketPerformanceObserver implements this interface.
 */
package com.torlavel.social.performance

import com.torlavel.social.net.WebSocketConnectionState

internal interface WebSocketStateListener {
    fun onConnectionState(state: WebSocketConnectionState, isForeground: Boolean)
    fun onForegroundChanged(state: WebSocketConnectionState, isForeground: Boolean)
    fun onReconnectCampaignScheduled()

    fun onConnectResult(result: WebSocketConnectResult)
}
