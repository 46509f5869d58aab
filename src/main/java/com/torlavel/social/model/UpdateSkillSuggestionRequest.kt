package com.torlavel.social.model

import u6c11u53cb.u3007Ooo

/**
 * 技能更新建议操作请求
 *
 * @property suggestionId 建议ID
 * @property skillName 技能名称
 * @property skillDescription 技能描述
 * @property skillIconUrl 技能图标URL
 */
data class UpdateSkillSuggestionRequest(
    @u3007Ooo("suggestion_id") val suggestionId: String,
    @u3007Ooo("skill_name") val skillName: String? = null,
    @u3007Ooo("skill_desc") val skillDescription: String? = null,
    @u3007Ooo("skill_icon_url") val skillIconUrl: String? = null,
)
