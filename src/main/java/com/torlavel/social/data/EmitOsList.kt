/*
 * Sends the given cursor in a ListOsRequest to listOs, then emits the server's BaseResponse,
 * unchanged, into the calling flow.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.ListOsRequest
import com.torlavel.social.model.ListOsResponse
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

internal suspend inline fun FlowCollector<BaseResponse<ListOsResponse>>.emitOsList(cursor: String) {
    emit(
        SocialRetrofit.apiService.listOs(
            ListOsRequest(
                cursor = cursor
            )
        )
    )
}
