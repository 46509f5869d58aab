/*
 * Builds an agent task-mode update request from the arguments and emits the service's raw response
 * into the collecting flow, without checking whether it reports success.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.chat.UpdateAgentTaskModeRequest
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<BaseResponse<Unit>>.updateAgentTaskModeFlow(
    agentId: String,
    chatUserId: String,
    taskMode: Int?,
    role: String,
) {
    val request = UpdateAgentTaskModeRequest(
        agentId = agentId,
        chatUserId = chatUserId,
        taskMode = taskMode,
        role = role,
    )
    // If the call throws, nothing is emitted and the exception propagates to the collector.
    emit(SocialRetrofit.apiService.updateAgentTaskMode(request))
}
