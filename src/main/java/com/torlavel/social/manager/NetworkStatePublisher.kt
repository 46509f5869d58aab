/*
 * Owns the mutable state flow and exposes a read-only view of it. It keeps the read and failure
 * callbacks so the runtime can refresh under a lock on this object.
 */
package com.torlavel.social.manager

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 以只读状态流发布网络状态；刷新由 [NetworkMonitorRuntime] 在锁内完成。
 */
internal class NetworkStatePublisher(
    initialState: NetworkState,
    val readState: () -> NetworkState,
    val onRefreshFailure: (RuntimeException) -> Unit = {},
) {
    val stateFlow = MutableStateFlow(initialState)
    val networkState: StateFlow<NetworkState> = stateFlow.asStateFlow()
}
