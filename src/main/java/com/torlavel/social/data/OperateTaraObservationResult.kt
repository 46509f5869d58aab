/*
 * Builds a request from an observation id and an operation, sends it to the observation endpoint
 * and emits the server response unchanged.
 */
package com.torlavel.social.data

import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.OperateTaraObservationRequest
import com.torlavel.social.model.TaraObservationOp
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.FlowCollector

private suspend fun operateTaraObservationResult(
    observationId: String,
    operation: TaraObservationOp,
    collector: FlowCollector<BaseResponse<Unit>>
) {
    val response = SocialRetrofit.apiService.operateTaraObservation(
        OperateTaraObservationRequest(
            observationId = observationId,
            operation = operation.value
        )
    )
    collector.emit(response)
}
