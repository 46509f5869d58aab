package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.AgentConfigResp
import com.torlavel.social.model.UserAgentConfigRequest
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

/** Emits the user agent config response from the social API. */
internal suspend fun FlowCollector<BaseResponse<AgentConfigResp>>.emitUserAgentConfig(type: Int) {
    // The type goes into the request unchanged; whatever the call throws is left for the caller to
    // handle.
    emit(SocialRetrofit.apiService.getAgentConfig(UserAgentConfigRequest(agentType = type)))
}
