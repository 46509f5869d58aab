/*
 * Asks for the last agent task of one agent and chat user pair, then emits the server's
 * BaseResponse, unchanged, into the calling flow.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.chat.GetAgentTaskResponse
import com.torlavel.social.model.chat.GetLastAgentTaskRequest
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

internal suspend inline fun FlowCollector<BaseResponse<GetAgentTaskResponse>>.emitLastAgentTask(
    agentId: String,
    chatUserId: String,
) {
    // A failing request throws before anything is emitted.
    emit(
        SocialRetrofit.apiService.getLastAgentTask(
            GetLastAgentTaskRequest(
                agentId = agentId,
                chatUserId = chatUserId,
            )
        )
    )
}
