/*
 * Wraps agentId in a StopTaraNetRequest, sends it via apiService.stopTaraNet and emits the
 * BaseResponse; call exceptions propagate out of this function.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.chat.StopTaraNetRequest
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<BaseResponse<Unit>>.emitStopTaraNet(
    agentId: String
) = emit(SocialRetrofit.apiService.stopTaraNet(StopTaraNetRequest(agentId)))
