/*
 * Emits one wrapped agent-task response fetched for the given task id.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.chat.GetAgentTaskRequest
import com.torlavel.social.model.chat.GetAgentTaskResponse
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<BaseResponse<GetAgentTaskResponse>>.fetchAgentTask(
    taskId: String,
) {
    // If the call throws, the exception propagates and nothing is emitted.
    emit(SocialRetrofit.apiService.getAgentTask(GetAgentTaskRequest(taskId)))
}
