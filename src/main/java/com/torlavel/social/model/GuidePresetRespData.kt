package com.torlavel.social.model

import app.social.model.Image
import u6c11u53cb.u3007Ooo

/**
 * images defaults to empty when absent, but can still be null.
 */
data class GuidePresetRespData(
    @u3007Ooo("has_preset")
    val hasPreset: Boolean,
    @u3007Ooo("text")
    val text: String?,
    @u3007Ooo("images")
    val images: List<Image>? = emptyList(),
)
