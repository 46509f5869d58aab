package app.social.model

import com.google.gson.annotations.SerializedName

/**
 * 技能图标分类
 */
data class SkillIconCategory(
    @SerializedName("category") val category: String,     // 分类名称
    @SerializedName("icons") val icons: List<SkillIconInfo> // 图标列表
)
