/*
 * Acts as a FlowCollector that receives BaseResponse items and forwards each one to the wrapped
 * downstream collector as a Result of ListMomentResp. It can be handed to an upstream flow's
 * collect. A response whose check returns 0 becomes a success with its data, or a failure when the
 * data is null. Any other check result is logged at error level and becomes a failure. That
 * failure holds the converted service exception, or a plain Exception with the server message.
 */
package com.torlavel.social.data

import androidx.compose.foundation.ResponseCheck
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.ListMomentResp
import com.torlavel.social.utils.toServiceException
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger
import android.util.Log

class RemoteDataSource36Collector<T>(
    private val collector: FlowCollector<Result<ListMomentResp>>,
    private val source: RemoteDataSource
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // value is cast to BaseResponse before use. An item of another type throws
        // ClassCastException out of emit.
        val result =
            (value as BaseResponse<*>).let { service ->
                if (ResponseCheck.checkResult(service, "social_default") == 0) {
                    (service.data as ListMomentResp?)?.let {
                        Result.Companion.success(it)
                    } ?: kotlin.run {
                        Result.Companion.failure(
                            java.lang.Exception("Service returned null data for non-Unit type ${ListMomentResp::class.simpleName}")
                        )
                    }
                } else {
                    // error on code
                    AppLogger.log(
                        tag = "RemoteDataSource",
                        message = "check result fail, code: ${service.code}, msg: ${service.msg}",
                        priority = Log.ERROR,
                    )

                    // return error result with exception
                    val exception = service.toServiceException()
                    Result.Companion.failure(exception ?: java.lang.Exception(service.msg))
                }
            }
        collector.emit(result)
    }
}
