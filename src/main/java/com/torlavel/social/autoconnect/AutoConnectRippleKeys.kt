package com.torlavel.social.autoconnect

import java.util.concurrent.ConcurrentHashMap

/**
 * Activation keys whose content ripple has played in this process.
 */
object AutoConnectRippleKeys {
    private val consumed = ConcurrentHashMap.newKeySet<String>()

    /** True only the first time [activationKey] is seen. */
    fun consume(activationKey: String): Boolean = consumed.add(activationKey)
}
