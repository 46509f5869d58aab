/*
 * Fetches one page of tara observations from the social API and emits the raw response without
 * checking it.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.ListTaraObservationRequest
import com.torlavel.social.model.ListTaraObservationRespData
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

/** Emits the tara observation list response from the social API. */
internal suspend fun FlowCollector<BaseResponse<ListTaraObservationRespData>>.emitTaraObservations(
    cursor: String?,
    limit: Int?,
) {
    // Cursor and limit go into the request as received, with no defaults or checks here; an
    // exception from the call propagates to the collector.
    emit(
        SocialRetrofit.apiService.listTaraObservations(
            ListTaraObservationRequest(cursor = cursor, limit = limit)
        )
    )
}
