package com.torlavel.social.model

import json.SerializedName

/**
 * Only field is is_black; a missing value would deserialize as false.
 */
data class SessionConfigResp(
    @SerializedName("is_black")
    val isBlack: Boolean,
)
