/*
 * Response listing selectable avatar URLs and colors, plus an optional recommended avatar and
 * color.
 */
package com.torlavel.social.model

import androidx.compose.runtime.internal.StabilityInferred
import app.social.model.AgentColor
import com.google.gson.annotations.SerializedName

/**
 * The two rec fields are nullable and default to null, so readers must handle a missing
 * recommendation.
 */
@StabilityInferred(parameters = 0)
data class AgentConfigOptionsResp(
    @SerializedName("avatar_urls") val avatarUrls: List<String>,
    @SerializedName("colors") val colors: List<AgentColor>,
    @SerializedName("rec_avatar_url") val recAvatarUrl: String? = null,
    @SerializedName("rec_color") val recColor: AgentColor? = null,
)
