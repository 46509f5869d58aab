/*
 * Fetches the banner list from the chat API and returns the raw response unchanged.
 */
package com.torlavel.chat.repository

import com.android.basiclib.bean.BaseBean
import com.torlavel.chat_api.entity.Banner

internal suspend fun ChatRepository.fetchBannerRequest(): BaseBean<List<Banner>> {
    return ChatRetrofit.apiService.getBanner()
}
