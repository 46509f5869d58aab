/*
 * Turns each BaseResponse carrying ListMomentFeedRespData into exactly one Result sent downstream.
 * A failing response therefore becomes a failure value rather than an exception that would end
 * collection.
 */
package com.torlavel.social.data

import androidx.compose.foundation.ComposeMiscHelpers
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.ListMomentFeedRespData
import com.torlavel.social.utils.toServiceException
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger
import android.util.Log

/**
 * 校验响应码：成功时发送数据，失败时记录日志并发送异常
 */
class RemoteDataSource37Collector<T>(
    @JvmField val `$downstream`: FlowCollector<T>,
    private val source: RemoteDataSource
) : FlowCollector<BaseResponse<ListMomentFeedRespData>> {
    override suspend fun emit(value: BaseResponse<ListMomentFeedRespData>) {
        val response = value
        // Only a zero from logResponseCode selects the success branch, and any other return value
        // is treated as failure.
        val transformed = if (ComposeMiscHelpers.logResponseCode(response, "social_default") == 0) {
            val data = response.data
            // A success code with no payload still yields a failure. For example, if the check
            // returns 0 and data is null, a failure naming the class is emitted.
            if (data == null) {
                Result.failure(Exception("Service returned null data for non-Unit type ${ListMomentFeedRespData::class.simpleName}"))
            } else {
                Result.success(data)
            }
        } else {
            AppLogger.log("RemoteDataSource", "check result fail, code: ${response.code}, msg: ${response.msg}", priority = Log.ERROR)
            // Falls back to a plain Exception built from the response message when
            // toServiceException gives null.
            Result.failure(response.toServiceException() ?: Exception(response.msg))
        }
        // When built by RemoteDataSource37, T is Result<ListMomentFeedRespData>, so this unchecked
        // cast matches the downstream type.
        `$downstream`.emit(transformed as T)
    }
}
