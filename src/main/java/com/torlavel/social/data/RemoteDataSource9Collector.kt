/*
 * Maps each upstream response to a single Result emitted downstream: success when
 * ResponseCheck.checkResult returns 0, otherwise an error log plus a failure carrying a service
 * exception or the response message.
 */
package com.torlavel.social.data

import androidx.compose.foundation.ResponseCheck
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.utils.toServiceException
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger
import android.util.Log

class RemoteDataSource9Collector<T>(
    private val collector: FlowCollector<Result<Unit>>,
    private val remoteDataSource: RemoteDataSource
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // This cast smart-casts value for the lines below; a value that is not a BaseResponse
        // throws ClassCastException.
        value as BaseResponse<Unit>
        collector.emit(
            if (ResponseCheck.checkResult(value, "social_default") == 0) {
                Result.success(Unit)
            } else {
                AppLogger.logError("RemoteDataSource","check result fail, code: ${value.code}, msg: ${value.msg}", null, Log.ERROR)
                // If toServiceException returns null, a plain Exception with the response message
                // is used.
                Result.failure(value.toServiceException() ?: Exception(value.msg))
            }
        )
    }
}
