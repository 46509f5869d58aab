/*
 * Requests recommended users for one scene and emits the API's BaseResponse unchanged to the
 * collector.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.RecommendScene
import com.torlavel.social.model.RecommendUserResp
import com.torlavel.social.model.RecommendUsersRequest
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

/** 按场景请求推荐用户并发射响应 */
internal suspend fun FlowCollector<BaseResponse<RecommendUserResp>>.emitRecommendUsers(scene: RecommendScene) {
    // The second request field is always passed as null.
    val response = SocialRetrofit.apiService.recommendUsers(RecommendUsersRequest(scene.value, null))
    emit(response)
}
