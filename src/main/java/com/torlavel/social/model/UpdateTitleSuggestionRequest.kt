package com.torlavel.social.model

import u6c11u53cb.u3007Ooo

/**
 * 标题更新建议操作请求
 *
 * @property suggestionId 建议ID
 * @property newTitle 新标题
 */
data class UpdateTitleSuggestionRequest(
    @u3007Ooo("suggestion_id") val suggestionId: String,
    @u3007Ooo("new_title") val newTitle: String,
)
