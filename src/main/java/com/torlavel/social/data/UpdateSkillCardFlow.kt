/*
 * Sends a skill card update carrying only the title and emits the service's response to the
 * collector.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.UpdateSkillCardRequest
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<BaseResponse<Unit>>.updateSkillCardFlow(
    title: String,
) {
    val request = UpdateSkillCardRequest(
        title = title,
    )
    // The response is emitted without checking its content.
    emit(SocialRetrofit.apiService.updateSkillCard(request))
}
