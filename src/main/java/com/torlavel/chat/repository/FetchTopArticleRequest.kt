/*
 * Fetches top articles and passes the raw response through handleApiErrorResponse, which turns it
 * into an OkResult.
 */
package com.torlavel.chat.repository

import com.android.basiclib.bean.OkResult
import com.torlavel.chat_api.entity.ChatMessageBean

internal suspend fun ChatRepository.fetchTopArticleRequest(): OkResult<List<ChatMessageBean>> {
    val bean = ChatRetrofit.apiService.getTopArticle()
    return handleApiErrorResponse(bean)
}
