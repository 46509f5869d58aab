/*
 * Posts the agent-config update request and emits the server's BaseResponse, whose payload type is
 * Unit, into the collecting flow.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.UpdateAgentConfigRequest
import com.torlavel.social.net.SocialRetrofit
import kotlin.Unit
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<BaseResponse<Unit>>.remoteDataSourceUpdateUserAgentConfigResult1(request: UpdateAgentConfigRequest) {
    // If this call throws, no value is emitted.
    val baseResponse = SocialRetrofit.apiService.updateAgentConfig(request)
    emit(baseResponse)
}
