/*
 * Converts each BaseResponse<QuickReplyResponse> to a Result and emits it. The cases are checked
 * in order: the "social_default" check, then a null payload, then an optional validator. A failed
 * check is logged and turned into a service exception.
 */
package com.torlavel.social.data

import androidx.compose.foundation.ResponseCheck
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.chat.QuickReplyResponse
import com.torlavel.social.utils.toServiceException
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger
import android.util.Log

internal class RemoteDataSource22FlowCollector(
    private val collector: FlowCollector<Result<QuickReplyResponse>>,
    private val dataSource: RemoteDataSource
) : FlowCollector<BaseResponse<QuickReplyResponse>> {
    override suspend fun emit(value: BaseResponse<QuickReplyResponse>) {
        val response: BaseResponse<QuickReplyResponse> = value
        // With a null validator, only the check and the null test decide success.
        val resultValidator: ((QuickReplyResponse) -> Boolean)? = null
        // 0 means the response passed the check
        val result: Result<QuickReplyResponse> = if (ResponseCheck.checkResult(response, "social_default") == 0) {
            val data = response.data
            when {
                data == null -> {
                    Result.failure(Exception("Service returned null data for non-Unit type ${QuickReplyResponse::class.simpleName}"))
                }
                // This runs only after data is known to be non-null. A validator that returns
                // false turns otherwise good data into a failure.
                resultValidator != null && !resultValidator.invoke(data) -> {
                    Result.failure(Exception("Service data validation failed for type ${QuickReplyResponse::class.simpleName}"))
                }
                else -> Result.success(data)
            }
        } else {
            AppLogger.e("RemoteDataSource", "check result fail, code: ${response.code}, msg: ${response.msg}", level = Log.ERROR)
            val ex = response.toServiceException()
            // response.msg becomes the message only when no service exception is produced.
            Result.failure(ex ?: Exception(response.msg))
        }
        collector.emit(result)
    }
}
