/*
 * Seeds a publisher from an initial read, registers an observer whose callback refreshes, then
 * refreshes once more. Each refresh reads and stores under a lock on the publisher, and failures
 * go to onFailure tagged by operation.
 */
package com.torlavel.social.manager

import kotlinx.coroutines.flow.StateFlow

/**
 * 以 fail-open 语义发布网络状态：初始读取、注册观察器或刷新失败时只交给 [onFailure]，不向外抛出。
 * 初始读取失败时以 [NetworkAvailability.UNKNOWN] 作为初始状态；注册失败时保留已有视图。
 */
class NetworkMonitorRuntime(
    readState: () -> NetworkState,
    registerObserver: (() -> Unit) -> Unit,
    private val onFailure: (operation: String, exception: RuntimeException) -> Unit = { _, _ -> },
) {
    private val publisher: NetworkStatePublisher

    init {
        val initialState = try {
            readState()
        } catch (exception: RuntimeException) {
            onFailure("initial", exception)
            NetworkState(NetworkAvailability.UNKNOWN, hasPartialConnectivity = false, hasCaptivePortal = false)
        }
        publisher = NetworkStatePublisher(
            initialState = initialState,
            readState = readState,
            onRefreshFailure = { error -> onFailure("refresh", error) },
        )
        try {
            // Every callback goes through refreshNetworkState's lock, so concurrent callbacks
            // store their states one at a time.
            registerObserver { refreshNetworkState() }
        } catch (exception: RuntimeException) {
            onFailure("register", exception)
        }
        // Picks up any change between the initial read and the observer's registration.
        refreshNetworkState()
    }

    val networkState: StateFlow<NetworkState> = publisher.networkState

    fun refreshNetworkState(): NetworkState {
        return synchronized(publisher) {
            val state = try {
                publisher.readState()
            } catch (exception: RuntimeException) {
                publisher.onRefreshFailure(exception)
                // This non-local return leaves the published state untouched after a failed read
                // and hands it back.
                return publisher.stateFlow.value
            }
            publisher.stateFlow.value = state
            state
        }
    }
}
