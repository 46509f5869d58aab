/*
 * Gson body for the user-status report; the field annotations map each property to its snake_case
 * JSON key.
 */
package com.android.cs_service.track

import com.google.gson.annotations.SerializedName

data class ReportUserStatusReq(
    @field:SerializedName("status_type")
    val statusType: Int,
    @field:SerializedName("value")
    val value: String,
    @field:SerializedName("jpush_rid")
    val jpushRid: String? = null,
)
