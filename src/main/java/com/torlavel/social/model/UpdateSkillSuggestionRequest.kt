package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

/**
 * 技能更新建议操作请求
 *
 * @property suggestionId 建议ID
 * @property skillName 技能名称
 * @property skillDescription 技能描述
 * @property skillIconUrl 技能图标URL
 */
data class UpdateSkillSuggestionRequest(
    @SerializedName("suggestion_id") val suggestionId: String,
    @SerializedName("skill_name") val skillName: String? = null,
    @SerializedName("skill_desc") val skillDescription: String? = null,
    @SerializedName("skill_icon_url") val skillIconUrl: String? = null,
)
