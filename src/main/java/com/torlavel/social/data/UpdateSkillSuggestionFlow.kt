/*
 * Forwards a request the caller has already built to the service and emits the response unchanged;
 * unlike the other update flows, it constructs no request itself.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.UpdateSkillSuggestionRequest
import com.torlavel.social.model.UpdateSkillSuggestionRespData
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<BaseResponse<UpdateSkillSuggestionRespData>>.updateSkillSuggestionFlow(
    request: UpdateSkillSuggestionRequest,
) {
    emit(SocialRetrofit.apiService.updateSkillSuggestion(request))
}
