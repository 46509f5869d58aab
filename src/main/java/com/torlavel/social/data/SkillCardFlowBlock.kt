/*
 * Fetches a user's skill card by wrapping the userId in a GetSkillCardRequest, then emits the
 * API's BaseResponse to the collector.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.GetSkillCardRequest
import com.torlavel.social.model.GetSkillCardResp
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<BaseResponse<GetSkillCardResp>>.emitSkillCard(userId: String) {
    emit(SocialRetrofit.apiService.getSkillCard(GetSkillCardRequest(userId)))
}
