/*
 * Wraps the moment fields into one update request and emits the service's response as-is; no field
 * is validated or transformed here.
 */
package com.torlavel.social.data

import app.social.model.MomentState
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.UpdateMomentRequest
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<BaseResponse<Unit>>.updateMomentFlow(
    momentId: String,
    state: MomentState,
    text: String,
    fileIds: List<String>,
    status: Int?,
    isTop: Boolean?,
) {
    // status and isTop are nullable and pass through unchanged, nulls included.
    val request = UpdateMomentRequest(
        momentId = momentId,
        state = state,
        text = text,
        fileIds = fileIds,
        status = status,
        isTop = isTop,
    )
    emit(SocialRetrofit.apiService.updateMoment(request))
}
