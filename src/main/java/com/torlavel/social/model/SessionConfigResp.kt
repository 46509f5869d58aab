/*
 * Gson response body whose single flag is read from the is_black key.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

data class SessionConfigResp(
    @SerializedName("is_black")
    val isBlack: Boolean,
)
