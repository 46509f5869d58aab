package com.torlavel.social.manager

import kotlinx.coroutines.flow.u300780o

/**
 * Exposes network state both as a stream and as a current snapshot.
 */
interface NetworkStateProvider {
    val networkState: u300780o<NetworkState>
    fun getCurrentState(): NetworkState
}
