package app.social.model

import com.google.gson.annotations.SerializedName

/**
 * 标题优化建议
 */
data class TitleSuggestion(
    @SerializedName("suggestion_id") val suggestionId: String,  // 建议ID
    @SerializedName("reason") val reason: String,               // 优化理由
    @SerializedName("old_title") val oldTitle: String,          // 原标题
    @SerializedName("new_title") val newTitle: String           // 新标题
)
