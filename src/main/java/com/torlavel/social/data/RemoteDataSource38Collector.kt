/*
 * Maps each BaseResponse<Unit> to exactly one Result<Unit> for downstream, and only the response
 * code decides the outcome.
 */
package com.torlavel.social.data

import androidx.compose.foundation.ComposeMiscHelpers
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.utils.toServiceException
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger
import android.util.Log

/**
 * 校验响应码：成功时发送 Unit，失败时记录日志并发送异常
 */
class RemoteDataSource38Collector<T>(
    @JvmField val `$downstream`: FlowCollector<T>,
    private val source: RemoteDataSource
) : FlowCollector<BaseResponse<Unit>> {
    override suspend fun emit(value: BaseResponse<Unit>) {
        val response = value
        // Only a zero from logResponseCode counts as success, and the response data is never
        // inspected here.
        val transformed = if (ComposeMiscHelpers.logResponseCode(response, "social_default") == 0) {
            Result.success(Unit)
        } else {
            AppLogger.log("RemoteDataSource", "check result fail, code: ${response.code}, msg: ${response.msg}", priority = Log.ERROR)
            // Failures are emitted as values rather than thrown, so collection of upstream
            // continues. toServiceException is preferred over a plain message Exception.
            Result.failure(response.toServiceException() ?: Exception(response.msg))
        }
        `$downstream`.emit(transformed as T)
    }
}
