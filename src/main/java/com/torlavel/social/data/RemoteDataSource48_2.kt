/*
 * Converts a login response into a Result<LoginRespData>, and a success needs non-null data. A
 * failed check is logged and turned into an exception, with a plain message exception as the
 * fallback.
 */
package com.torlavel.social.data

import androidx.compose.foundation.ResponseCheck
import com.android.basiclib.auth.model.LoginRespData
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.utils.toServiceException
import logging.AppLogger
import android.util.Log

/**
 * 仓库层（Repository）的核心作用：统一的 Result 包装  登录接口专用
 */
fun callLoginApi(
    response: BaseResponse<LoginRespData>
): Result<LoginRespData> {
    return if (ResponseCheck.checkResult(response, "social_default") == 0) {
        val data = response.data
        // A passing check with null data is still a failure, since callers expect a LoginRespData
        // value.
        if (data != null) {
            Result.success(data)
        } else {

            // The type name goes into the message so the null-data failure says which response it
            // came from.
            val expectedType = LoginRespData::class.simpleName

            Result.failure(
                Exception("Service returned null data for non-Unit type $expectedType")
            )
        }
    }  else {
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
