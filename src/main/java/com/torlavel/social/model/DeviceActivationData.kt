/*
 * Gson-mapped activation reply; every field has a default, so a missing JSON key leaves false, 0
 * or null.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

data class DeviceActivationData(
    @SerializedName("device_id")
    val deviceId: String? = null,
    @SerializedName("first_activation")
    val firstActivation: Boolean = false,
    @SerializedName("activate_time_ms")
    val activateTimeMs: Long = 0L,
)
