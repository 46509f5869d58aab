/*
 * Converts each upstream element into one Result emitted downstream, so a rejected response
 * reaches collectors as a failure value rather than ending the flow.
 */
package com.torlavel.social.data

import androidx.compose.foundation.ResponseCheck
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.ParseUserProfileResponse
import com.torlavel.social.utils.toServiceException
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger
import android.util.Log

/** Turns each upstream [BaseResponse] into a [Result] holding its data or the failure. */
class RemoteDataSource41Collector(
    private val downstream: FlowCollector<Result<ParseUserProfileResponse>>,
    private val remoteDataSource: RemoteDataSource
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Only the BaseResponse class is checked at runtime; a null or other value throws here and
        // ends collection.
        @Suppress("UNCHECKED_CAST")
        val response = value as BaseResponse<ParseUserProfileResponse>
        // Only a check result of 0 counts as success, and even then null data becomes a failure
        // naming the expected type.
        val result = if (ResponseCheck.checkResult(response, "social_default") == 0) {
            (response.data)?.let { Result.success(it) } ?: Result.failure(Exception("Service returned null data for non-Unit type ${ParseUserProfileResponse::class.simpleName}"))
        } else {
            AppLogger.e("RemoteDataSource", "check result fail, code: ${response.code}, msg: ${response.msg}", null, Log.ERROR, false, 20)
            val exception = response.toServiceException() ?: Exception(response.msg)
            Result.failure(exception)
        }
        downstream.emit(result)
    }
}
