/*
 * Reply to a submitted report, holding its id and the report_toast text.
 */
package com.torlavel.social.model.feedback

import com.google.gson.annotations.SerializedName

data class SubmitReportResp(
    @SerializedName("report_id")
    val reportId: String,
    @SerializedName("report_toast")
    val reportToast: String,
)
