package com.torlavel.social.model.feedback

import com.google.gson.annotations.SerializedName

/**
 * The report reasons the server offers, in display order.
 */
data class ReportOptionListResp(
    @SerializedName("report_options")
    val reportOptions: List<ReportOptionEntity> = emptyList(),
)
