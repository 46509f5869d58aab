/*
 * Calls the recommended-demands API with no arguments and emits its BaseResponse unchanged;
 * exceptions from the call are not caught here.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.RecommendDemandsResp
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

/** 请求推荐需求并发射响应 */
internal suspend fun FlowCollector<BaseResponse<RecommendDemandsResp>>.emitRecommendDemands() {
    val response = SocialRetrofit.apiService.recommendDemands()
    emit(response)
}
