/*
 * Converts each BaseResponse carrying CreateAgentTaskResponse into exactly one Result sent
 * downstream. Failing codes and missing payloads become failure values instead of thrown
 * exceptions.
 */
package com.torlavel.social.data

import androidx.compose.foundation.ComposeMiscHelpers
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.chat.CreateAgentTaskResponse
import com.torlavel.social.utils.toServiceException
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger
import android.util.Log

/**
 * 校验响应码：成功时发送数据，失败时记录日志并发送异常
 */
class RemoteDataSource4Collector<T>(
    @JvmField val `$downstream`: FlowCollector<T>,
    private val source: RemoteDataSource
) : FlowCollector<BaseResponse<CreateAgentTaskResponse>> {
    override suspend fun emit(value: BaseResponse<CreateAgentTaskResponse>) {
        val response = value
        // Only a zero from logResponseCode selects the success branch, and any other value is
        // handled as failure.
        val transformed = if (ComposeMiscHelpers.logResponseCode(response, "social_default") == 0) {
            val data = response.data
            // Data can be null even when the code check passes. For example, a check result of 0
            // with null data still produces a failure that names CreateAgentTaskResponse.
            if (data == null) {
                Result.failure(Exception("Service returned null data for non-Unit type ${CreateAgentTaskResponse::class.simpleName}"))
            } else {
                Result.success(data)
            }
        } else {
            AppLogger.log("RemoteDataSource", "check result fail, code: ${response.code}, msg: ${response.msg}", priority = Log.ERROR)
            // A plain Exception carrying the response message is used only when toServiceException
            // returns null.
            Result.failure(response.toServiceException() ?: Exception(response.msg))
        }
        // When built by RemoteDataSource4, T is Result<CreateAgentTaskResponse>, so this unchecked
        // cast matches the downstream type.
        `$downstream`.emit(transformed as T)
    }
}
