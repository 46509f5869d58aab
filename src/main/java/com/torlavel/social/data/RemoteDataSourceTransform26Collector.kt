/*
 * Converts each upstream BaseResponse<SessionConfigResp> into exactly one Result and forwards it
 * to unsafeFlow, with the response check and the presence of data deciding between success and
 * failure.
 */
package com.torlavel.social.data

import androidx.compose.foundation.ResponseCheck
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.SessionConfigResp
import com.torlavel.social.utils.toServiceException
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger
import android.util.Log

/**
 * Collector for handling the response transformation
 */
class RemoteDataSourceTransform26Collector(
    private val unsafeFlow: FlowCollector<Result<SessionConfigResp>>,
    private val remoteDataSource: RemoteDataSource
) : FlowCollector<BaseResponse<SessionConfigResp>> {
    override suspend fun emit(value: BaseResponse<SessionConfigResp>) {
        // Only a zero result from ResponseCheck.checkResult takes the success path; anything else counts as
        // failure.
        val transformedResult = if (ResponseCheck.checkResult(value, "social_default") == 0) {
            // A passing check with null data still yields a failure, whose message names
            // SessionConfigResp.
            value.data?.let { data ->
                Result.success(data)
            } ?: Result.failure(
                Exception("Service returned null data for non-Unit type ${SessionConfigResp::class.simpleName}")
            )
        } else {
            // Logs the response code and msg at Log.ERROR before the failure is built.
            AppLogger.log("RemoteDataSource", "check result fail, code: ${value.code}, msg: ${value.msg}", null, Log.ERROR, false, 20)
            // Uses the exception from toServiceException when there is one, and otherwise falls
            // back to a plain Exception carrying msg.
            value.toServiceException()?.let {
                Result.failure(it)
            } ?: Result.failure(java.lang.Exception(value.msg))
        }
        // Failures travel downstream as values rather than throws, so one failing response does
        // not end the upstream collection.
        unsafeFlow.emit(transformedResult)
    }
}
