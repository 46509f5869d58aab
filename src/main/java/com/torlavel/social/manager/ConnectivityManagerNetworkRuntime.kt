/*
 * Adapts ConnectivityManager to NetworkMonitorRuntime through three callbacks. The first reads the
 * active network into a NetworkState. The second registers a default-network callback whose events
 * only signal a change. The third logs failures at warning level with the stage and only the
 * error's class name. The runtime's networkState flow is passed through unchanged.
 */
package com.torlavel.social.manager

import android.annotation.SuppressLint
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.flow.StateFlow
import logging.AppLogger
import android.util.Log

@SuppressLint("MissingPermission")
class ConnectivityManagerNetworkRuntime(
    private val connectivityManager: ConnectivityManager,
) {
    /**
     * Built eagerly with the object, so the monitor's lazy block is what first brings it into
     * existence.
     */
    val monitorRuntime = NetworkMonitorRuntime(
        readState = {
            val network = connectivityManager.activeNetwork
            val capabilities = network?.let { connectivityManager.getNetworkCapabilities(it) }
            val availability = when {
                // Checks run in order and the first match wins. With no active network the result
                // is HARD_OFFLINE, and with no capabilities it is UNKNOWN. A network lacking
                // INTERNET is HARD_OFFLINE even if VALIDATED is present. INTERNET together with
                // VALIDATED gives VALIDATED; INTERNET alone gives AVAILABLE_UNVALIDATED. The
                // partial-connectivity and captive-portal flags are read separately and are false
                // whenever capabilities is null.
                network == null -> NetworkAvailability.HARD_OFFLINE
                capabilities == null -> NetworkAvailability.UNKNOWN
                !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) -> {
                    NetworkAvailability.HARD_OFFLINE
                }
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) -> {
                    NetworkAvailability.VALIDATED
                }
                else -> NetworkAvailability.AVAILABLE_UNVALIDATED
            }
            NetworkState(
                availability = availability,
                hasPartialConnectivity = capabilities?.hasCapability(
                    NetworkCapabilities.NET_CAPABILITY_PARTIAL_CONNECTIVITY
                ) == true,
                hasCaptivePortal = capabilities?.hasCapability(
                    NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL
                ) == true,
            )
        },
        registerObserver = { onNetworkChanged ->
            connectivityManager.registerDefaultNetworkCallback(
                object : ConnectivityManager.NetworkCallback() {
                    // Every callback just signals a change; the state itself is read again by
                    // readState.
                    override fun onCapabilitiesChanged(
                        network: Network,
                        networkCapabilities: NetworkCapabilities,
                    ) {
                        onNetworkChanged()
                    }

                    override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
                        onNetworkChanged()
                    }

                    override fun onLost(network: Network) {
                        onNetworkChanged()
                    }
                }
            )
        },
        onFailure = { stage, error ->
            AppLogger.log(
                tag = "NetworkMonitor",
                msg = "Network operation failed: stage=$stage, error=${error::class.java.simpleName}",
                level = Log.WARN,
            )
        },
    )
    /**
     * The same flow instance that monitorRuntime owns, so both names observe identical updates.
     */
    val networkState: StateFlow<NetworkState> = monitorRuntime.networkState
}
