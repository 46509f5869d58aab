/*
 * Wraps the user id in a block request, sends it to the moment feed block endpoint and emits the
 * raw response to the collector.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.BlockMomentFeedUserRequest
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<BaseResponse<Unit>>.emitBlockMomentFeedUser(userId: String) {
    emit(SocialRetrofit.apiService.blockMomentFeedUser(BlockMomentFeedUserRequest(userId)))
}
