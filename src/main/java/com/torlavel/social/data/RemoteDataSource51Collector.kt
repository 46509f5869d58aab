/*
 * Turns each report-submission response into a Result and emits it downstream: a check code of 0
 * with data gives a success carrying that data, and any other code is logged at error level and
 * sent as a failure.
 */
package com.torlavel.social.data

import androidx.compose.foundation.ResponseCheck
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.feedback.SubmitReportResp
import com.torlavel.social.utils.toServiceException
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger
import kotlin.Result
import android.util.Log

// A successful response without data is forwarded as a failure.
class RemoteDataSource51Collector<T>(private val downstream: FlowCollector<Result<SubmitReportResp>>, private val source: RemoteDataSource, ) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        val response = value as BaseResponse<SubmitReportResp>
        val result: Result<SubmitReportResp> = when (ResponseCheck.checkResult(response, "social_default")) {
            0 -> {
                // Even with code 0, a null data field becomes a failure, so a downstream success
                // always holds a non-null SubmitReportResp.
                val data = response.data
                if (data != null) {
                    Result.success(data)
                } else {
                    Result.failure(Exception("Service returned null data for non-Unit type ${SubmitReportResp::class.simpleName}"))
                }
            }

            else -> {
                AppLogger.log(
                    "RemoteDataSource",
                    "check result fail, code: ${response.code}, msg: ${response.msg}",
                    priority = Log.ERROR
                )
                val serviceException = response.toServiceException()
                // If toServiceException yields null, a plain Exception with the response message
                // is used instead.
                Result.failure(serviceException ?: Exception(response.msg))
            }
        }
        downstream.emit(result)
    }
}
