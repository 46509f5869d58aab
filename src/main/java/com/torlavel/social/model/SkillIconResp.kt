/*
 * Gson response for one page of skill icon categories, with a paging cursor and a flag for whether
 * more pages follow.
 */
package com.torlavel.social.model

import app.social.model.SkillIconCategory
import com.google.gson.annotations.SerializedName

data class SkillIconResp(
    @SerializedName("cursor")
    val cursor: String,

    @SerializedName("icon_category")
    val iconCategory: List<SkillIconCategory>,

    @SerializedName("has_more")
    val hasMore: Boolean = true,
)
