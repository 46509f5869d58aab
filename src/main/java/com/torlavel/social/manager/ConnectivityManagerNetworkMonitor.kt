/*
 * Implements NetworkStateProvider by delegating to one ConnectivityManagerNetworkRuntime built
 * from the system ConnectivityManager. networkState exposes the runtime's flow, and
 * getCurrentState returns whatever refreshNetworkState yields instead of the flow's current value.
 */
package com.torlavel.social.manager

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import kotlinx.coroutines.flow.StateFlow

class ConnectivityManagerNetworkMonitor(
    private val context: Context,
) : NetworkStateProvider {
    /**
     * The system-service lookup and the runtime are created once, on the first use of networkState
     * or getCurrentState, not at construction.
     */
    @delegate:SuppressLint("MissingPermission")
    private val runtime by lazy {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        ConnectivityManagerNetworkRuntime(connectivityManager)
    }

    override val networkState: StateFlow<NetworkState>
        get() = runtime.networkState

    @SuppressLint("MissingPermission")
    override fun getCurrentState(): NetworkState {
        return runtime.monitorRuntime.refreshNetworkState()
    }

}
