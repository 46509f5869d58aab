/*
 * Exposes network state both as an observable StateFlow and as a snapshot getter.
 */
package com.torlavel.social.manager

import kotlinx.coroutines.flow.StateFlow

interface NetworkStateProvider {
    val networkState: StateFlow<NetworkState>
    fun getCurrentState(): NetworkState
}
