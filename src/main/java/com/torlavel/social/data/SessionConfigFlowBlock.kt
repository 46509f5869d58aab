/*
 * Makes the session-config network call through SocialRetrofit's apiService and emits the returned
 * BaseResponse into the surrounding flow.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.SessionConfigRequest
import com.torlavel.social.model.SessionConfigResp
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<BaseResponse<SessionConfigResp>>.emitSessionConfig(
    targetUserId: String?,
    sessionId: String
) {
    // A null targetUserId goes into the request unchanged, and if the call throws, nothing is
    // emitted.
    emit(SocialRetrofit.apiService.getSessionConfig(SessionConfigRequest(targetUserId, sessionId)))
}
