package com.torlavel.social.model

import json.SerializedName

/**
 * Ids go out under the key file_ids, not ids.
 */
data class ParseUserProfileRequest(
    @SerializedName("file_ids")
    val ids: List<String>
)
