/*
 * Fetches one target user's demands through the shared API service and emits the wrapped server
 * response into the calling flow.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.GetUserDemandRequest
import com.torlavel.social.model.UserDemandsResp
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<BaseResponse<UserDemandsResp>>.fetchUserDemand(targetUserId: String?) {
    // If the request throws, emit is never reached, so nothing is emitted.
    emit(
        SocialRetrofit.apiService.getUserDemands(
            GetUserDemandRequest(targetUserId = targetUserId)
        )
    )
}
