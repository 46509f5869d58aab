/*
 * Wraps taskId, content and an optional status into an UpdateAgentTaskRequest and emits the API's
 * single response.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.chat.UpdateAgentTaskRequest
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<BaseResponse<Unit>>.updateAgentTaskFlow(
    taskId: String,
    content: String,
    status: Int?
) {
    // A null status is passed into the request as it is.
    emit(SocialRetrofit.apiService.updateAgentTask(UpdateAgentTaskRequest(taskId = taskId, content = content, status = status)))
}
