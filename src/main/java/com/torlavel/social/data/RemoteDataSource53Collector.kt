/*
 * Maps every incoming response to one Result before emitting it, so a failed check is delivered
 * downstream as a value and not thrown.
 */
package com.torlavel.social.data

import androidx.compose.foundation.ResponseCheck
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.utils.toServiceException
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger
import kotlin.Result
import android.util.Log

/**
 * Checks each response's code: zero becomes a success, anything else is logged
 * and forwarded as a failure.
 */
class RemoteDataSource53Collector<T>(
    private val downstream: FlowCollector<Result<Unit>>,
    private val source: RemoteDataSource,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // The type argument is erased, so this cast verifies only that the value is a
        // BaseResponse; anything else throws ClassCastException.
        val response = value as BaseResponse<Unit>
        val result: Result<Unit> = when (ResponseCheck.checkResult(response, "social_default")) {
            0 -> Result.success(Unit)
            else -> {
                AppLogger.log(
                    "RemoteDataSource",
                    "check result fail, code: ${response.code}, msg: ${response.msg}",
                    priority = Log.ERROR
                )
                val serviceException = response.toServiceException()
                // A null service exception is replaced by a plain Exception holding the response
                // message.
                Result.failure(serviceException ?: Exception(response.msg))
            }
        }
        downstream.emit(result)
    }
}
