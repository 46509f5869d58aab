/*
 * Converts each upload response into a Result<UploadFileResp>. Success needs a zero status from
 * logResponseCode and non-null data, and every other case becomes a failure that is emitted
 * downstream.
 */
package com.torlavel.social.data

import androidx.compose.foundation.ComposeMiscHelpers
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.UploadFileResp
import com.torlavel.social.utils.toServiceException
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger
import android.util.Log

class RemoteDataSource62Collector(
    private val collector: FlowCollector<Result<UploadFileResp>>,
    private val source: RemoteDataSource
) : FlowCollector<BaseResponse<UploadFileResp>> {
    override suspend fun emit(value: BaseResponse<UploadFileResp>) {
        val response = value
        // The data source sets no validator for uploads, so no validation is done.
        val resultValidator: ((UploadFileResp) -> Boolean)? = null
        val result: Result<UploadFileResp> = when (ComposeMiscHelpers.logResponseCode(response, "social_default")) {
            // A zero status still fails when data is null, because the result type cannot be
            // filled without a payload.
            0 -> {
                val data = response.data
                if (data == null) {
                    Result.failure(Exception("Service returned null data for non-Unit type ${UploadFileResp::class.simpleName}"))
                } else if (resultValidator != null && !resultValidator(data)) {
                    Result.failure(Exception("Service data validation failed for type ${UploadFileResp::class.simpleName}"))
                } else {
                    Result.success(data)
                }
            }

            else -> {
                AppLogger.log(
                    "RemoteDataSource",
                    "check result fail, code: ${response.code}, msg: ${response.msg}",
                    null, Log.ERROR, false, 20
                )
                val exception = response.toServiceException()
                // For a non-zero status, the exception from toServiceException is preferred, with
                // a fallback to one carrying response.msg.
                Result.failure(exception ?: Exception(response.msg))
            }
        }
        // One result is emitted per upstream response, in arrival order.
        collector.emit(result)
    }
}
