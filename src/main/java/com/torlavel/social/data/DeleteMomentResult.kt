/*
 * Sends a delete request for one moment id through the shared API service and emits the
 * BaseResponse unchanged.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.DeleteMomentRequest
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

private suspend fun deleteMomentResult(collector: FlowCollector<BaseResponse<Unit>>, momentId: String?) {
    // A null momentId goes into the request as it is.
    val response = SocialRetrofit.apiService.deleteMoment(DeleteMomentRequest(momentId))
    collector.emit(response)
}
