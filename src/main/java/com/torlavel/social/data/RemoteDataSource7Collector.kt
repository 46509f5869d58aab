/*
 * Maps each dispatch response to a Result<DispatchTaraRespData> and emits one result per response.
 * A bad status or missing data is reported as a failure.
 */
package com.torlavel.social.data

import androidx.compose.foundation.ComposeMiscHelpers
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.DispatchTaraRespData
import com.torlavel.social.utils.toServiceException
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger
import android.util.Log

class RemoteDataSource7Collector(
    private val collector: FlowCollector<Result<DispatchTaraRespData>>,
    private val source: RemoteDataSource
) : FlowCollector<BaseResponse<DispatchTaraRespData>> {
    override suspend fun emit(value: BaseResponse<DispatchTaraRespData>) {
        val response = value
        // A return of 0 from logResponseCode marks success, and any other value is a service
        // failure.
        val result: Result<DispatchTaraRespData> = when (ComposeMiscHelpers.logResponseCode(response, "social_default")) {
            0 -> {
                val data = response.data
                // A zero status with null data is still a failure because there is no payload to
                // return, and the message names the expected type.
                if (data == null) {
                    Result.failure(Exception("Service returned null data for non-Unit type ${DispatchTaraRespData::class.simpleName}"))
                } else {
                    Result.success(data)
                }
            }

            else -> {
                AppLogger.log(
                    "RemoteDataSource",
                    "check result fail, code: ${response.code}, msg: ${response.msg}",
                    null, Log.ERROR, false, 20
                )
                val exception = response.toServiceException()
                // If toServiceException gives null, a generic Exception with the server message is
                // used.
                Result.failure(exception ?: Exception(response.msg))
            }
        }
        collector.emit(result)
    }
}
