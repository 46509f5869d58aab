/*
 * Builds a demand update request from separate fields, sends it and emits the server's
 * BaseResponse into the collecting flow.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.DemandTaskStatus
import com.torlavel.social.model.UpdateDemandRequest
import com.torlavel.social.net.SocialRetrofit
import kotlin.Unit
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<BaseResponse<Unit>>.remoteDataSourceUpdateUserDemandResult1(
    demand: String,
    desc: String,
    prompt: String,
    status: DemandTaskStatus?,
    fileIds: List<String>
) {
    // A null status is sent as null; otherwise only the enum's value is sent.
    val request =
        UpdateDemandRequest(demand, desc, prompt, status = status?.value, fileIds = fileIds)
    val baseResponse = SocialRetrofit.apiService.updateUserDemand(request)
    emit(baseResponse)
}
