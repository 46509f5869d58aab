/*
 * One selectable report option, pairing a numeric report type with its description.
 */
package com.torlavel.social.model.feedback

import com.google.gson.annotations.SerializedName

data class ReportOptionEntity(
    @SerializedName("report_type")
    val reportType: Int,
    @SerializedName("report_desc")
    val reportDesc: String,
)
