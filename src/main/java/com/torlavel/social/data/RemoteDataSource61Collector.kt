/*
 * Turns every upstream response into one Result<Unit> and emits it downstream, without reading the
 * payload.
 */
package com.torlavel.social.data

import androidx.compose.foundation.ComposeMiscHelpers
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.utils.toServiceException
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger
import android.util.Log

class RemoteDataSource61Collector(
    private val collector: FlowCollector<Result<Unit>>,
    private val source: RemoteDataSource
) : FlowCollector<BaseResponse<*>> {
    override suspend fun emit(value: BaseResponse<*>) {
        val response = value
        // Branch on what logResponseCode returns for the response: 0 gives success, any other
        // value fails.
        val result: Result<Unit> = when (ComposeMiscHelpers.logResponseCode(response, "social_default")) {
            0 -> {
                Result.success(Unit)
            }

            else -> {
                AppLogger.log(
                    "RemoteDataSource",
                    "check result fail, code: ${response.code}, msg: ${response.msg}",
                    null, Log.ERROR, false, 20
                )
                val exception = response.toServiceException()
                // A null from toServiceException falls back to a plain Exception with the response
                // message.
                Result.failure(exception ?: Exception(response.msg))
            }
        }
        // A failure is emitted as a value rather than thrown, so the flow carries on.
        collector.emit(result)
    }
}
