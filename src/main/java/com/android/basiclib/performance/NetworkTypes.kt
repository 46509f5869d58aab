/*
 * Reduces the application's current network type to a lowercase label from a fixed set, returning
 * "unknown" for unlisted names or any thrown error.
 */
package com.android.basiclib.performance

import com.android.basiclib.base.BaseApplication
import java.util.Locale

/**
 * Normalizes the current network type for performance events.
 */
internal object NetworkTypes {
    private val KNOWN_NETWORK_TYPES = setOf(
        "wifi",
        "5g",
        "4g",
        "3g",
        "2g",
        "no",
        "unknown",
    )

    fun currentNetworkType(): String {
        return try {
            // A name such as NETWORK_4G becomes "4g".
            val type = BaseApplication.networkType.name
                .removePrefix("NETWORK_")
                .lowercase(Locale.ROOT)
            if (type in KNOWN_NETWORK_TYPES) type else "unknown"
        } catch (_: Throwable) {
            "unknown"
        }
    }
}
