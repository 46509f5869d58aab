/*
 * Turns each upstream response into exactly one Result: success when ResponseCheck.checkResult
 * returns 0, otherwise a logged failure that carries the response's service exception or its
 * message.
 */
package com.torlavel.social.data

import androidx.compose.foundation.ResponseCheck
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.utils.toServiceException
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger
import android.util.Log

class RemoteDataSource8Collector<T> constructor(
    private val collector: FlowCollector<Result<Unit>>,
    private val remoteDataSource: RemoteDataSource,
) : FlowCollector<T> {
    override suspend fun emit(value: T){
        // This cast smart-casts value to BaseResponse for the code below; a value of any other
        // type throws ClassCastException here.
        value as BaseResponse<Unit>
        collector.emit(
            if (ResponseCheck.checkResult(value, "social_default") == 0){
                Result.success(Unit)
            }else {
                AppLogger.logError("RemoteDataSource","check result fail, code: ${value.code}, msg: ${value.msg}", null, Log.ERROR)
                // When toServiceException returns null, a plain Exception holding the response
                // message is used.
                Result.failure(value.toServiceException() ?: Exception(value.msg))
            }
        )
    }
}
