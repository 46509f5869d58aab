/*
 * Fetches a user's skills through listUserSkills and emits the BaseResponse to the collector.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.GetSkillListRequest
import com.torlavel.social.model.GetSkillListResp
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<BaseResponse<GetSkillListResp>>.emitSkillList(
    cursor: String,
    limit: Int,
    userId: String
) {
    // The cursor, limit and userId go into the request in that order, and an exception from the
    // call skips the emit.
    emit(SocialRetrofit.apiService.listUserSkills(GetSkillListRequest(cursor, limit, userId)))
}
