/*
 * Wraps count in a GenerateMsgIdRequest, calls the social API service once, and emits the raw
 * BaseResponse envelope unchanged; count is not checked and no exception is caught here.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.chat.GenerateMsgIdRequest
import com.torlavel.social.model.chat.GenerateMsgIdResponse
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<BaseResponse<GenerateMsgIdResponse>>.generateMsgIdsFlow(
    count: Int
) {
    val apiService = SocialRetrofit.apiService
    val request = GenerateMsgIdRequest(count)
    val response = apiService.generateMsgId(request)
    emit(response)
}
