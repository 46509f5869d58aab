/*
 * Request body carrying an oaid and an event time in milliseconds, both optional.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

data class DeviceActivationRequest(
    @SerializedName("oaid")
    val oaid: String? = null,
    @SerializedName("event_time_ms")
    val eventTimeMs: Long? = null,
)
