package com.torlavel.social.net

import com.torlavel.social.manager.NetworkState

/**
 * 对外公开的连接状态，[nextReconnectDelayMillis] 为下次重连的等待时长。
 */
data class WebSocketConnectionState(
    val status: SocketState,
    val nextReconnectDelayMillis: Long,
) {
    /**
     * 判断 WebSocket 在给定网络状态下是否有资格安排一次重连。
     *
     * 网络硬下线（[NetworkState.isHardOffline()]）时不重连。
     */
    fun canReconnect(networkState: NetworkState): Boolean = status is SocketState.Open && !networkState.isHardOffline()
}
