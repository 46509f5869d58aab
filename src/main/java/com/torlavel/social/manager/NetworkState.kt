/*
 * Summarises connectivity; only HARD_OFFLINE blocks connection attempts, even with partial
 * connectivity or a captive portal.
 */
package com.torlavel.social.manager

data class NetworkState(
    val availability: NetworkAvailability,
    val hasPartialConnectivity: Boolean,
    val hasCaptivePortal: Boolean,
) {
    val canAttemptConnection: Boolean
        get() = !isHardOffline()

    fun isHardOffline(): Boolean = availability == NetworkAvailability.HARD_OFFLINE
}
