/*
 * Wraps the agent id in a QuickReplyRequest, calls the quick-reply API and emits its BaseResponse
 * unchanged; exceptions from the call are not caught here.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.chat.QuickReplyRequest
import com.torlavel.social.model.chat.QuickReplyResponse
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

/** 请求快捷回复并发射响应 */
internal suspend fun FlowCollector<BaseResponse<QuickReplyResponse>>.emitQuickReplies(agentId: String) {
    val response = SocialRetrofit.apiService.quickReply(QuickReplyRequest(agentId))
    emit(response)
}
