package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

/**
 * 标题更新建议操作请求
 *
 * @property suggestionId 建议ID
 * @property newTitle 新标题
 */
data class UpdateTitleSuggestionRequest(
    @SerializedName("suggestion_id") val suggestionId: String,
    @SerializedName("new_title") val newTitle: String,
)
