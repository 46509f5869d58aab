/*
 * Sends the given request through apiService.sendSmsCode and emits the raw BaseResponse; an
 * exception from the call propagates without any emission.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.SendSmsCodeRequest
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<BaseResponse<Unit>>.emitSendSmsCode(
    request: SendSmsCodeRequest
) = emit(SocialRetrofit.apiService.sendSmsCode(request))
