/*
 * Wraps a response as a Result<Unit>. A check result of 0 succeeds whatever the data is. Any other
 * result is logged, then returned as a failure.
 */
package com.torlavel.social.data

import androidx.compose.foundation.ResponseCheck
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.utils.toServiceException
import logging.AppLogger
import android.util.Log

fun callApiResultNoData(response: BaseResponse<*>): Result<Unit> {
    return if (ResponseCheck.checkResult(response, "social_default") == 0) {
        Result.success(Unit)
    } else {
        AppLogger.log("RemoteDataSource", "check result fail, code: ${response.code}, msg: ${response.msg}", priority = Log.ERROR)
        // A null from toServiceException falls back to an Exception that holds only the message.
        val exception = response.toServiceException()
        if (exception != null) {
            Result.failure(exception)
        } else {
            Result.failure(Exception(response.msg))
        }
    }
}
