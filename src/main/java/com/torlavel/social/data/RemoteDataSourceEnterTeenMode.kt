/*
 * Sends the enable teen mode call with the password and emits its BaseResponse unchanged; if the
 * call throws, nothing is emitted and the exception propagates.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.TeenModeRequest
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<BaseResponse<Unit>>.emitEnterTeenMode(password: String) {
    emit(SocialRetrofit.apiService.enableTeenMode(TeenModeRequest(password)))
}
