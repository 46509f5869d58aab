/*
 * Unwraps a moment-creation response into a Result<CreateMomentResp>. A success needs both a check
 * result of 0 and non-null data. Otherwise a failure is returned, and it is logged only when the
 * check fails.
 */
package com.torlavel.social.data

import androidx.compose.foundation.ResponseCheck
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.CreateMomentResp
import com.torlavel.social.utils.toServiceException
import logging.AppLogger
import android.util.Log

fun callApiResultEntity(
    response: BaseResponse<CreateMomentResp>
): Result<CreateMomentResp> {
    return if (ResponseCheck.checkResult(response, "social_default") == 0) {
        val data = response.data
        // Unlike callApiResult, this rejects a passing response that has no data. For example, a
        // check that returns 0 with null data gives a failure naming CreateMomentResp.
        if (data != null) {
            Result.success(data)
        } else {

            val expectedType = CreateMomentResp::class.simpleName

            Result.failure(
                Exception("Service returned null data for non-Unit type $expectedType")
            )
        }
    } else {
        AppLogger.log(
            "RemoteDataSource",
            "check result fail, code: ${response.code}, msg: ${response.msg}",
            priority = Log.ERROR
        )
        val exception = response.toServiceException()
        if (exception != null) {
            Result.failure(exception)
        } else {
            // 兜底异常：返回错误响应
            Result.failure(Exception(response.msg))
        }
    }
 }
