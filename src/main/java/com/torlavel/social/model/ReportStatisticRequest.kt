/*
 * Statistic report with scene and type integers plus a string map; the map and each of its values
 * may be null.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

data class ReportStatisticRequest(
    @SerializedName("scene")
    val scene: Int,
    @SerializedName("type")
    val type: Int,
    @SerializedName("params")
    val params: Map<String, String?>?,
)
