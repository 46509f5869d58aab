/*
 * Sends the batch skill update request and emits the raw response, so a downstream collector can
 * check its result code.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.BatchUpdateUserSkillRequest
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<BaseResponse<Unit>>.emitBatchUpdateUserSkill(request: BatchUpdateUserSkillRequest) {
    // Any exception thrown by the call propagates out of this function.
    emit(SocialRetrofit.apiService.batchUpdateUserSkill(request))
}
