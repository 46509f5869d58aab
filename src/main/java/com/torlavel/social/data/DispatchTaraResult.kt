/*
 * Asks the server to dispatch a tara for a moment to a target user and emits the returned
 * BaseResponse to the collector.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.DispatchTaraRequest
import com.torlavel.social.model.DispatchTaraRespData
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

private suspend fun dispatchTaraResult(collector: FlowCollector<BaseResponse<DispatchTaraRespData>>, momentId: String?, targetUserId: String?, text: String?) {
    // Null momentId and targetUserId become empty strings through orEmpty, while text stays
    // nullable.
    val response = SocialRetrofit.apiService.dispatchTara(DispatchTaraRequest(momentId.orEmpty(), targetUserId.orEmpty(), text))
    collector.emit(response)
}
