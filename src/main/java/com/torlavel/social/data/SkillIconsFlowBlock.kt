/*
 * Requests the user's skill icons for the given cursor and emits the raw BaseResponse; if the call
 * throws, nothing is emitted.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.GetSkillIconsRequest
import com.torlavel.social.model.SkillIconResp
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<BaseResponse<SkillIconResp>>.emitSkillIcons(cursor: String) {
    emit(SocialRetrofit.apiService.listUserSkillIcons(GetSkillIconsRequest(cursor)))
}
