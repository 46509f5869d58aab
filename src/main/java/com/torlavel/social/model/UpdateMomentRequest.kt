/*
 * Gson request body for updating one moment, identified by moment_id; every other field is
 * optional.
 */
package com.torlavel.social.model

import app.social.model.MomentState
import com.google.gson.annotations.SerializedName

/**
 * Only momentId is required; the other five fields default to null.
 */
data class UpdateMomentRequest(
    @SerializedName("moment_id")
    val momentId: String,
    @SerializedName("state")
    val state: MomentState? = null,
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("file_ids")
    val fileIds: List<String>? = null,
    @SerializedName("status")
    val status: Int? = null,
    @SerializedName("is_top")
    val isTop: Boolean? = null, // 是否为置顶动态
)
