/*
 * Adapts ConnectivityManager network events into one parameterless callback, so listeners re-read
 * state instead of receiving event details.
 */
package com.torlavel.social.manager

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

internal class NetworkChangeCallback(
    private val callback: () -> Unit,
) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        callback()
    }

    /**
     * Runs the callback on each capability change, so it may fire often.
     */
    override fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities,
    ) {
        callback()
    }

    override fun onLost(network: Network) {
        callback()
    }
}
