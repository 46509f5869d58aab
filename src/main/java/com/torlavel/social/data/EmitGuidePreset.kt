/*
 * Calls getGuidePreset with a default GuidePresetRequest and emits the server's BaseResponse,
 * unchanged, into the calling flow.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.GuidePresetRequest
import com.torlavel.social.model.GuidePresetRespData
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

internal suspend inline fun FlowCollector<BaseResponse<GuidePresetRespData>>.emitGuidePreset() {
    // Nothing is caught here, so a failing call throws out of this function.
    emit(
        SocialRetrofit.apiService.getGuidePreset(
            GuidePresetRequest()
        )
    )
}
