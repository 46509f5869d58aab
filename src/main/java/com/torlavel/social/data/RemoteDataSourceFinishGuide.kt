/*
 * Reports a finished guide of the given type and emits the raw BaseResponse; if the call throws,
 * the exception propagates rather than being emitted.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.FinishGuideRequest
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<BaseResponse<Unit>>.emitFinishGuide(type: Int) {
    emit(SocialRetrofit.apiService.finishGuide(FinishGuideRequest(type)))
}
