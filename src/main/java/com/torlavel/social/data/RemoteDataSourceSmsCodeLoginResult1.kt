/*
 * Submits the LoginRequest to apiService.userLogin and emits the BaseResponse carrying
 * LoginRespData unchanged, with no status check or unwrapping done here.
 */
package com.torlavel.social.data

import com.android.basiclib.auth.model.LoginRespData
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.LoginRequest
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<BaseResponse<LoginRespData>>.emitSmsCodeLogin(
    request: LoginRequest
) = emit(SocialRetrofit.apiService.userLogin(request))
