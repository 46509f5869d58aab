/*
 * Maps each upstream element to one Result for the skill response and emits it downstream, so
 * service failures arrive as values and the flow keeps going.
 */
package com.torlavel.social.data

import androidx.compose.foundation.ResponseCheck
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.ParseUserSkillResp
import com.torlavel.social.utils.toServiceException
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger
import android.util.Log

/** Turns each upstream [BaseResponse] into a [Result] holding its data or the failure. */
class RemoteDataSource42Collector(
    private val downstream: FlowCollector<Result<ParseUserSkillResp>>,
    private val remoteDataSource: RemoteDataSource
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // The type argument is erased, so only the BaseResponse class is checked; a null or
        // non-response element throws and ends collection.
        @Suppress("UNCHECKED_CAST")
        val response = value as BaseResponse<ParseUserSkillResp>
        val result = if (ResponseCheck.checkResult(response, "social_default") == 0) {
            (response.data)?.let { Result.success(it) } ?: Result.failure(Exception("Service returned null data for non-Unit type ${ParseUserSkillResp::class.simpleName}"))
        } else {
            AppLogger.e("RemoteDataSource", "check result fail, code: ${response.code}, msg: ${response.msg}", null, Log.ERROR, false, 20)
            // Prefers the exception built from the response, falling back to one holding only its
            // message.
            val exception = response.toServiceException() ?: Exception(response.msg)
            Result.failure(exception)
        }
        downstream.emit(result)
    }
}
