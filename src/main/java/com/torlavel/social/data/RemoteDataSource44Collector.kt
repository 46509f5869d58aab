/*
 * Reports for each upstream response only whether it passed the check, emitting one Result per
 * element and logging every failure before passing it on.
 */
package com.torlavel.social.data

import androidx.compose.foundation.ResponseCheck
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.utils.toServiceException
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger
import android.util.Log

/** Turns each upstream [BaseResponse] into a [Result] that only reports success or the failure. */
class RemoteDataSource44Collector(
    private val downstream: FlowCollector<Result<Unit>>,
    private val remoteDataSource: RemoteDataSource
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Star projection needs no unchecked cast; a null or non-response element still throws
        // here.
        val response = value as BaseResponse<*>
        val result = if (ResponseCheck.checkResult(response, "social_default") == 0) {
            // The response data, even null, is ignored on success.
            Result.success(Unit)
        } else {
            AppLogger.e("RemoteDataSource", "check result fail, code: ${response.code}, msg: ${response.msg}", null, Log.ERROR, false, 20)
            val exception = response.toServiceException() ?: Exception(response.msg)
            Result.failure(exception)
        }
        downstream.emit(result)
    }
}
