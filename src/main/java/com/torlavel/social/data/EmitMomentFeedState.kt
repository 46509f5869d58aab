/*
 * Asks for moment feed state with the value of each given filter, then emits the raw BaseResponse
 * into the calling flow.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.MomentFeedFilter
import com.torlavel.social.model.MomentFeedStateRequest
import com.torlavel.social.model.MomentFeedStateRespData
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

internal suspend inline fun FlowCollector<BaseResponse<MomentFeedStateRespData>>.emitMomentFeedState(
    filters: List<MomentFeedFilter>,
) {
    // For example, two filters send a list of their two values, kept in the same order.
    emit(
        SocialRetrofit.apiService.getMomentFeedState(
            MomentFeedStateRequest(
                // An empty filter list is sent as null.
                filters.map { it.value }.ifEmpty { null }
            )
        )
    )
}
