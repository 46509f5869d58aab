/*
 * Gson response body that carries the parsed profile as one string under profile.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

data class ParseUserProfileResponse(
    @SerializedName("profile")
    val profile: String
)
