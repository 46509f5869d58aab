/*
 * Wraps the moment state, text and file ids in a CreateMomentRequest, sends it with the shared API
 * service, and emits the BaseResponse to the collector as received.
 */
package com.torlavel.social.data

import app.social.model.MomentState
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.CreateMomentRequest
import com.torlavel.social.model.CreateMomentResp
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

private suspend fun createMomentResult(collector: FlowCollector<BaseResponse<CreateMomentResp>>, state: MomentState?, text: String?, fileIds: List<String>?) {
    val createMomentRequest = CreateMomentRequest(state, text, fileIds)
    // A failure of this call is thrown to the caller, because nothing here catches it.
    val response = SocialRetrofit.apiService.createMoment(createMomentRequest)
    collector.emit(response)
}
