/*
 * Converts each wrapped GetAgentTaskResponse into exactly one Result and emits it downstream. A
 * success needs a passing ResponseCheck under the "social_default" key and non-null data; failed
 * checks are logged and become failures.
 */
package com.torlavel.social.data

import androidx.compose.foundation.ResponseCheck
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.chat.GetAgentTaskResponse
import com.torlavel.social.utils.toServiceException
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger
import android.util.Log

internal class RemoteDataSource19FlowCollector(
    private val collector: FlowCollector<Result<GetAgentTaskResponse>>,
    private val dataSource: RemoteDataSource
) : FlowCollector<BaseResponse<GetAgentTaskResponse>> {
    override suspend fun emit(value: BaseResponse<GetAgentTaskResponse>) {
        val response: BaseResponse<GetAgentTaskResponse> = value
        // 0 means the response passed the check
        val result: Result<GetAgentTaskResponse> = if (ResponseCheck.checkResult(response, "social_default") == 0) {
            val data = response.data
            when {
                // Even after a passing check, a null payload becomes a failure, so no success ever
                // carries null.
                data == null -> {
                    Result.failure(Exception("Service returned null data for non-Unit type ${GetAgentTaskResponse::class.simpleName}"))
                }
                else -> Result.success(data)
            }
        } else {
            AppLogger.e("RemoteDataSource", "check result fail, code: ${response.code}, msg: ${response.msg}", level = Log.ERROR)
            val ex = response.toServiceException()
            // If toServiceException gives null, the server message is wrapped in a plain Exception
            // instead.
            Result.failure(ex ?: Exception(response.msg))
        }
        // Bad responses are emitted as failure values rather than thrown from here.
        collector.emit(result)
    }
}
