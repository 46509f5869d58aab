/*
 * Reduces each response of any payload type to Result<Unit>. Only the "social_default" check
 * decides the outcome, so any data is ignored. Failures are logged and carry a service exception
 * or the server message.
 */
package com.torlavel.social.data

import androidx.compose.foundation.ResponseCheck
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.utils.toServiceException
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger
import android.util.Log

internal class RemoteDataSource2FlowCollector(
    private val collector: FlowCollector<Result<Unit>>,
    private val dataSource: RemoteDataSource
) : FlowCollector<BaseResponse<*>> {
    override suspend fun emit(value: BaseResponse<*>) {
        val response: BaseResponse<*> = value
        // 0 means the response passed the check
        val result: Result<Unit> = if (ResponseCheck.checkResult(response, "social_default") == 0) {
            // A null payload is still a success here, unlike the typed collectors.
            Result.success(Unit)
        } else {
            AppLogger.e("RemoteDataSource", "check result fail, code: ${response.code}, msg: ${response.msg}", level = Log.ERROR)
            val ex = response.toServiceException()
            Result.failure(ex ?: Exception(response.msg))
        }
        collector.emit(result)
    }
}
