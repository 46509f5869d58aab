/*
 * Unwraps each BaseResponse<ListOsResponse> into a Result before passing it on, emitting once per
 * upstream value. Failures come from a failed "social_default" check, which is logged, or from
 * missing data.
 */
package com.torlavel.social.data

import androidx.compose.foundation.ResponseCheck
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.ListOsResponse
import com.torlavel.social.utils.toServiceException
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger
import android.util.Log

internal class RemoteDataSource21FlowCollector(
    private val collector: FlowCollector<Result<ListOsResponse>>,
    private val dataSource: RemoteDataSource
) : FlowCollector<BaseResponse<ListOsResponse>> {
    override suspend fun emit(value: BaseResponse<ListOsResponse>) {
        val response: BaseResponse<ListOsResponse> = value
        // 0 means the response passed the check
        val result: Result<ListOsResponse> = if (ResponseCheck.checkResult(response, "social_default") == 0) {
            val data = response.data
            when {
                // A null payload after a passing check is reported with the type name in the
                // message.
                data == null -> {
                    Result.failure(Exception("Service returned null data for non-Unit type ${ListOsResponse::class.simpleName}"))
                }
                else -> Result.success(data)
            }
        } else {
            AppLogger.e("RemoteDataSource", "check result fail, code: ${response.code}, msg: ${response.msg}", level = Log.ERROR)
            val ex = response.toServiceException()
            // A null from toServiceException falls back to an Exception built from response.msg.
            Result.failure(ex ?: Exception(response.msg))
        }
        // Errors reach the collector as values, never as exceptions from this method.
        collector.emit(result)
    }
}
