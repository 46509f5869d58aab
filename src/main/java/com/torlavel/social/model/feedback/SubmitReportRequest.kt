/*
 * Request body for submitting a report, carrying the scene, type, description, optional image file
 * ids and the reported entry.
 */
package com.torlavel.social.model.feedback

import com.android.cs_service.track.EntryType
import com.google.gson.annotations.SerializedName

/**
 * reportScene holds a ReportScene value as a plain Int, and entryType defaults to EntryType.User's
 * value unless set.
 */
data class SubmitReportRequest(
    /**
     * 举报场景，见enum ReportScene
     */
    @SerializedName("report_scene")
    val reportScene: Int,
    /**
     * 举报类型
     */
    @SerializedName("report_type")
    val reportType: Int,
    /**
     * 举报描述
     */
    @SerializedName("report_desc")
    val reportDesc: String,
    /**
     * 图片附件
     */
    @SerializedName("image_file_ids")
    val imageFileIds: List<String>?,
    /**
     * 条目类型
     */
    @SerializedName("entry_type")
    val entryType: Int = EntryType.User.value,
    /**
     * 条目id
     */
    @SerializedName("entry_id")
    val entryId: String,
)
