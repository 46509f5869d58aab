/*
 * Turns one BaseResponse into a Result<Unit> and ignores any data. A check result of 0 is a
 * success. Any other result is logged at error level and wrapped as a failure.
 */
package com.torlavel.social.data

import androidx.compose.foundation.ResponseCheck
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.utils.toServiceException
import logging.AppLogger
import android.util.Log

/**
 * 仓库层（Repository）的核心作用：统一的 Result 包装
 */
fun callApiResultUnit(response: BaseResponse<*>): Result<Unit> {
    return if (ResponseCheck.checkResult(response, "social_default") == 0) {
        // 就算 data 是 null 也能运行到这，是成功的
        Result.success(Unit)
    } else {
        AppLogger.log("RemoteDataSource", "check result fail, code: ${response.code}, msg: ${response.msg}", priority = Log.ERROR)
        // The exception built from the response is used when there is one. If toServiceException
        // gives null, the message alone becomes a plain Exception.
        val exception = response.toServiceException()
        if (exception != null) {
            Result.failure(exception)
        } else {
            Result.failure(Exception(response.msg))
        }
    }
}
