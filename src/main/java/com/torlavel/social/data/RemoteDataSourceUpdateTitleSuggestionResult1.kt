/*
 * Sends the given request to the title-suggestion update endpoint and emits the server's
 * BaseResponse unchanged, as one value, into the collecting flow.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.UpdateTitleSuggestionRequest
import com.torlavel.social.model.UpdateTitleSuggestionRespData
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<BaseResponse<UpdateTitleSuggestionRespData>>.remoteDataSourceUpdateTitleSuggestionResult1(request: UpdateTitleSuggestionRequest) {
    // If this suspending call throws, nothing is emitted.
    val baseResponse = SocialRetrofit.apiService.updateTitleSuggestion(request)
    emit(baseResponse)
}
