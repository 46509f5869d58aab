/*
 * Sends the profile update request and emits the server's BaseResponse, which has a Unit payload,
 * into the collecting flow.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.UpdateUserProfileRequest
import com.torlavel.social.net.SocialRetrofit
import kotlin.Unit
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<BaseResponse<Unit>>.remoteDataSourceUpdateUserProfileResult1(request: UpdateUserProfileRequest) {
    // A throw here skips the emit.
    val baseResponse = SocialRetrofit.apiService.updateUserProfile(request)
    emit(baseResponse)
}
