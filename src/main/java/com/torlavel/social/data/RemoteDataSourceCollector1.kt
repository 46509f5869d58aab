/*
 * Converts each upstream value into a Result<Unit> for the downstream collector. The value is cast
 * to BaseResponse and checked with ResponseCheck.checkResult under "social_default". A return of 0
 * emits success, and any other return logs the code and message and emits a failure. Response data
 * is never read.
 */
package com.torlavel.social.data

import androidx.compose.foundation.ResponseCheck
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.utils.toServiceException
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger
import android.util.Log

class RemoteDataSourceCollector1<T>(
    private val downstream: FlowCollector<Result<Unit>>,
    private val remoteDataSource: RemoteDataSource
) : FlowCollector<T> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T) {
        // 1. 使用强制类型转换，假设T是这个类型
        val result = value as BaseResponse<*>

        // 2. 统一检查请求结果
        val isResultOk = ResponseCheck.checkResult(result, "social_default") == 0

        // 3. 根据检查结果决定如何发射数据
        if (isResultOk){
            // Only the check outcome travels downstream, and any payload in the response is
            // dropped.
            downstream.emit(Result.success(Unit))
        }else{
            AppLogger.e("RemoteDataSource", "check result fail, code: ${result.code}, msg: ${result.msg}", priority = Log.ERROR)
            val serviceException = result.toServiceException()
            // When toServiceException yields null, the failure falls back to a plain Exception
            // carrying the response message.
            downstream.emit(Result.failure(serviceException ?: Exception(result.msg)))
        }
    }
}
