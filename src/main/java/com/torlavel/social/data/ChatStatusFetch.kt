/*
 * Emits one wrapped chat-status response fetched for the given agent id.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.chat.GetChatStatusRequest
import com.torlavel.social.model.chat.GetChatStatusResponse
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<BaseResponse<GetChatStatusResponse>>.fetchChatStatus(
    agentId: String,
) {
    // If the call throws, emit is skipped and the exception reaches the collector.
    emit(SocialRetrofit.apiService.getChatStatus(GetChatStatusRequest(agentId)))
}
