/*
 * Request body carrying the paging cursor for fetching skill icons.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

data class GetSkillIconsRequest(
    @SerializedName("cursor")
    val cursor: String
)
