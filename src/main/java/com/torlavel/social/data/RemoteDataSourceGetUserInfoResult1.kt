/*
 * Requests a user profile by target user, agent and taraNum, then emits the wrapped server
 * response into the calling flow.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.UserInfoRequest
import com.torlavel.social.model.UserProfileResp
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<BaseResponse<UserProfileResp>>.fetchUserInfo(
    userId: String?,
    agentId: String?,
    taraNum: String?,
) {
    val response = SocialRetrofit.apiService.getUserInfo(
        UserInfoRequest(
            targetUserId = userId,
            agentId = agentId,
            taraNum = taraNum
        )
    )
    // Only reached when the request returns; a thrown error skips this emit.
    emit(response)
}
