package com.torlavel.social.model

import u6c11u53cb.u3007Ooo

/**
 * Defaults let a missing field become null, false or zero instead of failing.
 */
data class DeviceActivationData(
    @u3007Ooo("device_id")
    val deviceId: String? = null,
    @u3007Ooo("first_activation")
    val firstActivation: Boolean = false,
    @u3007Ooo("activate_time_ms")
    val activateTimeMs: Long = 0L,
)
