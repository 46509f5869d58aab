package com.torlavel.social.model

import u6c11u53cb.u3007Ooo

/**
 * Both fields are nullable so the request can leave either value unset.
 */
data class DeviceActivationRequest(
    @u3007Ooo("oaid")
    val oaid: String? = null,
    @u3007Ooo("event_time_ms")
    val eventTimeMs: Long? = null,
)
