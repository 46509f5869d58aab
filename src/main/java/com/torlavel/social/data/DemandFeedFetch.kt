/*
 * Emits one wrapped demand-feed recommendation response, passing the nullable limit unchanged into
 * the request model.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.RecommendDemandFeedReq
import com.torlavel.social.model.RecommendDemandFeedRespData
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<BaseResponse<RecommendDemandFeedRespData>>.fetchDemandFeed(
    limit: Int?,
) {
    // A null limit is forwarded as is, and exceptions propagate without emitting.
    emit(SocialRetrofit.apiService.recommendDemandFeed(RecommendDemandFeedReq(limit)))
}
