/*
 * Receives network-state updates from a flow, logs each new availability at INFO and forwards the
 * full state to the client's handler, one update at a time in emission order.
 */
package com.torlavel.social.net

import com.torlavel.social.manager.NetworkState
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger
import android.util.Log

internal class NetworkStateCollector(
    private val client: WebSocketClient,
) : FlowCollector<NetworkState> {

    override suspend fun emit(value: NetworkState) {


        AppLogger.log(client.TAG, "Network state changed: ${value.availability}", null, Log.INFO)
        client.handleNetworkStateChange(value)

    }
}
