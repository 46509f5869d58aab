/*
 * Maps a snapshot of the socket state, whether the socket is open now, and the network state to an
 * IMStatus plus a short reason tag; the branches are checked in order and the first match wins.
 */
package com.torlavel.social.data

import com.torlavel.social.manager.NetworkAvailability
import com.torlavel.social.manager.NetworkState
import com.torlavel.social.net.IMStatus
import com.torlavel.social.net.ImStatusDecision
import com.torlavel.social.net.SocketState
import com.torlavel.social.net.WebSocketConnectionState

internal class ImStatusDecider {
    suspend operator fun invoke(
        stateAtOpen: WebSocketConnectionState,
        currentOpen: Boolean,
        network: NetworkState
    ): ImStatusDecision {
        // Computed once so the first two branches share it; when false, only the network and
        // backoff conditions decide the status.
        val openForDecision = stateAtOpen.canReconnect(network)
        return when {
            openForDecision && currentOpen ->
                ImStatusDecision(IMStatus.SYNCING, "current-open-syncing")
            openForDecision ->
                ImStatusDecision(IMStatus.CONNECTED, "current-open")
            network.isHardOffline() ->
                ImStatusDecision(IMStatus.ERROR, "hard-offline")
            stateAtOpen.status is SocketState.Connecting && !network.isHardOffline() ->
                ImStatusDecision(IMStatus.CONNECTING, "current-connecting")
            network.availability != NetworkAvailability.VALIDATED &&
                stateAtOpen.status !is SocketState.Connecting ->
                ImStatusDecision(IMStatus.ERROR, "unverified-socket-unavailable")
            // The comparison is strict: a delay of 45_000 ms gives ERROR, while exactly 30_000 ms
            // falls through to CONNECTING.
            stateAtOpen.nextReconnectDelayMillis > 30_000L ->
                ImStatusDecision(IMStatus.ERROR, "long-reconnect-backoff")
            else ->
                ImStatusDecision(IMStatus.CONNECTING, "short-reconnect-backoff")
        }
    }
}
