/*
 * Gson request body updating a demand's text, description, prompt, integer status and attached
 * file IDs.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

/**
 * No field has a default, so callers must pass each one and use null for values they leave unset.
 */
data class UpdateDemandRequest(
    @SerializedName("demand")
    val demand: String?,

    @SerializedName("desc")
    val desc: String?,

    @SerializedName("prompt")
    val prompt: String?,

    @SerializedName("status")
    val status: Int?,

    @SerializedName("file_ids")
    val fileIds: List<String>?,
)
