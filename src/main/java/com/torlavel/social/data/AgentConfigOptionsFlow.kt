/*
 * Wraps the fromGuide flag in an agent config options request, calls the social API service once,
 * and emits its raw BaseResponse envelope unchanged; no exception is caught here.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.AgentConfigOptionsRequest
import com.torlavel.social.model.AgentConfigOptionsResp
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<BaseResponse<AgentConfigOptionsResp>>.agentConfigOptionsFlow(
    fromGuide: Boolean
) {
    val apiService = SocialRetrofit.apiService
    val request = AgentConfigOptionsRequest(fromGuide)
    val response = apiService.getAgentConfigOptions(request)
    emit(response)
}
