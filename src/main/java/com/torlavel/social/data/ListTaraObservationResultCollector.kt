/*
 * Converts each BaseResponse item coming from an upstream flow into a Result of
 * ListTaraObservationRespData and emits it downstream. A failed service check, or a passing check
 * with null data, produces a failure Result instead of an exception.
 */
package com.torlavel.social.data

import androidx.compose.foundation.ResponseCheck
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.ListTaraObservationRespData
import com.torlavel.social.utils.toServiceException
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger
import kotlin.Result
import android.util.Log

internal class ListTaraObservationResultCollector<T>(
    private val downstream: FlowCollector<Result<ListTaraObservationRespData>>,
    private val remoteDataSource: RemoteDataSource
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // With erased generics this cast verifies only BaseResponse; a different item type makes
        // emit throw ClassCastException.
        @Suppress("UNCHECKED_CAST")
        val response = value as BaseResponse<ListTaraObservationRespData>
        val invokerId = "social_default"
        // Success requires ResponseCheck.checkResult to return 0. Any other value is logged at priority 6
        // and failed.
        val result: Result<ListTaraObservationRespData> = if (ResponseCheck.checkResult(response, invokerId) == 0) {
            val respData = response.data
            if (respData != null) {
                Result.success(respData)
            } else {
                // Null data after a passing check is an error here, because the success value type
                // is non-nullable.
                Result.failure(Exception("Service returned null data for non-Unit type ${ListTaraObservationRespData::class.simpleName}"))
            }
        } else {
            AppLogger.log(
                "RemoteDataSource",
                "check result fail, code: ${response.code}, msg: ${response.msg}",
                priority = Log.ERROR
            )
            // When toServiceException yields null, the failure carries a plain Exception built
            // from response.msg.
            Result.failure(response.toServiceException() ?: Exception(response.msg))
        }
        downstream.emit(result)
    }
}
