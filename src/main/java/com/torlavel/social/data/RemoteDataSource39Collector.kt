/*
 * Converts each BaseResponse carrying MarkMomentFeedSeenRespData into exactly one Result sent
 * downstream. Failing codes and missing payloads become failure values instead of thrown
 * exceptions.
 */
package com.torlavel.social.data

import androidx.compose.foundation.ComposeMiscHelpers
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.MarkMomentFeedSeenRespData
import com.torlavel.social.utils.toServiceException
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger
import android.util.Log

/**
 * 校验响应码：成功时发送数据，失败时记录日志并发送异常
 */
class RemoteDataSource39Collector<T>(
    @JvmField val `$downstream`: FlowCollector<T>,
    private val source: RemoteDataSource
) : FlowCollector<BaseResponse<MarkMomentFeedSeenRespData>> {
    override suspend fun emit(value: BaseResponse<MarkMomentFeedSeenRespData>) {
        val response = value
        // Only a zero from logResponseCode selects the success branch, and any other value is
        // handled as failure.
        val transformed = if (ComposeMiscHelpers.logResponseCode(response, "social_default") == 0) {
            val data = response.data
            // Data can be null even when the code check passes. For example, a check result of 0
            // with null data still produces a failure that names MarkMomentFeedSeenRespData.
            if (data == null) {
                Result.failure(Exception("Service returned null data for non-Unit type ${MarkMomentFeedSeenRespData::class.simpleName}"))
            } else {
                Result.success(data)
            }
        } else {
            AppLogger.log("RemoteDataSource", "check result fail, code: ${response.code}, msg: ${response.msg}", priority = Log.ERROR)
            // A plain Exception carrying the response message is used only when toServiceException
            // returns null.
            Result.failure(response.toServiceException() ?: Exception(response.msg))
        }
        // When built by RemoteDataSource39, T is Result<MarkMomentFeedSeenRespData>, so this
        // unchecked cast matches the downstream type.
        `$downstream`.emit(transformed as T)
    }
}
