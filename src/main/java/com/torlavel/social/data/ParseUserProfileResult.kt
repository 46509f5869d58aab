/*
 * Sends the list of ids in one request to the profile-parsing endpoint and emits the server's
 * response as received.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.ParseUserProfileRequest
import com.torlavel.social.model.ParseUserProfileResponse
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

private suspend fun parseUserProfileResult(
    ids: List<String>,
    collector: FlowCollector<BaseResponse<ParseUserProfileResponse>>
) {
    val response = SocialRetrofit.apiService.parseUserProfile(
        ParseUserProfileRequest(ids)
    )
    collector.emit(response)
}
