/*
 * Reduces a response to success or failure with no payload. A check result other than 0 is logged
 * at error level before the failure is built.
 */
package com.torlavel.social.data

import androidx.compose.foundation.ResponseCheck
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.utils.toServiceException
import logging.AppLogger
import android.util.Log

fun callApiResult(
    response: BaseResponse<*>
): Result<Unit> {
    return if (ResponseCheck.checkResult(response, "social_default") == 0) {
        Result.success(Unit)
    } else {
        AppLogger.log("RemoteDataSource", "check result fail, code: ${response.code}, msg: ${response.msg}", priority = Log.ERROR)
        // A null here means the plain message exception is used instead.
        val exception = response.toServiceException()
        if (exception != null) {
            Result.failure(exception)
        } else {
            Result.failure(Exception(response.msg))
        }
    }
}
