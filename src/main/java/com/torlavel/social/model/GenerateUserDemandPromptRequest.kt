/*
 * Request to generate a demand prompt for one user; only userId is required, while demand, desc
 * and file ids are optional.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

data class GenerateUserDemandPromptRequest(
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("demand")
    val demand: String? = null,
    @SerializedName("desc")
    val desc: String? = null,
    @SerializedName("file_ids")
    val fileIds: List<String>? = null,
)
