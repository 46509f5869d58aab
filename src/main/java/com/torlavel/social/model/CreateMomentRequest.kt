/*
 * Request body for a moment, holding a nullable MomentState, optional text, optional file ids and
 * a status code.
 */
package com.torlavel.social.model

import androidx.compose.runtime.internal.StabilityInferred
import app.social.model.MomentState
import com.google.gson.annotations.SerializedName

/**
 * Only state must be passed: text and fileIds default to null, and status defaults to 1.
 */
@StabilityInferred(parameters = 0)
data class CreateMomentRequest(
    @SerializedName("state")
    val state: MomentState?,
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("file_ids")
    val fileIds: List<String>? = null,
    @SerializedName("status")
    val status: Int = 1,
)
