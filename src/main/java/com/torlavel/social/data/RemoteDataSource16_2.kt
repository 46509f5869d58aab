/*
 * Maps each upstream demand-feed response to a Result and emits it to the wrapped collector, so
 * response failures reach downstream as values.
 */
package com.torlavel.social.data

import androidx.compose.foundation.ResponseCheck
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.RecommendDemandFeedRespData
import com.torlavel.social.utils.toServiceException
import kotlinx.coroutines.flow.FlowCollector
import logging.Logger
import android.util.Log

/** Turns each service response into a Result and passes it downstream. */
class RemoteDataSource16_2(
    private val downstream: FlowCollector<Result<RecommendDemandFeedRespData>>,
    private val remoteDataSource: RemoteDataSource
) : FlowCollector<BaseResponse<RecommendDemandFeedRespData>> {

    override suspend fun emit(value: BaseResponse<RecommendDemandFeedRespData>) {
        // Only a check result of 0 passes; any other value is logged and becomes a failure.
        val result = if (ResponseCheck.checkResult(value, "social_default") == 0) {
            // Null data on a passing check still fails, so a success always carries a feed
            // payload.
            value.data?.let {
                Result.success(it)
            } ?: Result.failure(Exception("Service returned null data for non-Unit type ${RecommendDemandFeedRespData::class.simpleName}"))
        } else {
            Logger.log("RemoteDataSource", "check result fail, code: ${value.code}, msg: ${value.msg}", null, Log.ERROR, false, 20)
            // When no service exception can be derived, a plain Exception with the response
            // message is used.
            Result.failure(value.toServiceException() ?: Exception(value.msg))
        }
        
        downstream.emit(result)
    }
}
