/*
 * Guide preset response with a has-preset flag, optional text, and an image list that defaults to
 * empty.
 */
package com.torlavel.social.model

import app.social.model.Image
import com.google.gson.annotations.SerializedName

data class GuidePresetRespData(
    @SerializedName("has_preset")
    val hasPreset: Boolean,
    @SerializedName("text")
    val text: String?,
    @SerializedName("images")
    val images: List<Image>? = emptyList(),
)
