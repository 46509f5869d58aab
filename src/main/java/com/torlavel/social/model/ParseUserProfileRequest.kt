/*
 * Gson request body that sends a list of file ids, serialized as file_ids.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

data class ParseUserProfileRequest(
    @SerializedName("file_ids")
    val ids: List<String>
)
