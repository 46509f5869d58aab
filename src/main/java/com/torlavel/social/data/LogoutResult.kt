/*
 * Calls the logout endpoint with the given auth token and user id, then emits the server response
 * unchanged.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

private suspend fun logoutResult(
    authToken: String,
    userId: String,
    collector: FlowCollector<BaseResponse<Unit>>
) {
    val response = SocialRetrofit.apiService.logoutUser(
        authorization = authToken,
        uid = userId,
    )
    collector.emit(response)
}
