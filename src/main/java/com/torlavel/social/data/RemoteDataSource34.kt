/*
 * Converts the BaseResponse items of an upstream flow into Results of UserDemandsResp for a
 * downstream collector. collect passes the upstream flow a private Collector that wraps the
 * downstream one, so each upstream emission produces exactly one Result. A check result of 0 means
 * success with the data, or failure if the data is null. Any other check result is logged at error
 * level and becomes a failure.
 */
package com.torlavel.social.data

import androidx.compose.foundation.ResponseCheck
import com.android.basiclib.bean.BaseResponse
import com.torlavel.social.model.UserDemandsResp
import com.torlavel.social.utils.toServiceException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger
import android.util.Log

class RemoteDataSource34(
    private val flow: Flow<BaseResponse<*>>,
    private val source: RemoteDataSource
) : Flow<Result<UserDemandsResp>> {
    override suspend fun collect(collector: FlowCollector<Result<UserDemandsResp>>) {
        flow.collect(Collector(collector, source))
    }

    private class Collector<T>(
        private val collector: FlowCollector<Result<UserDemandsResp>>,
        private val source: RemoteDataSource
    ) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            @Suppress("UNCHECKED_CAST")
            val service = value as BaseResponse<*>
            // The elvis branch below runs only when data is null, because the let block always
            // returns a Result. Non-null data of another type throws ClassCastException at the
            // cast instead.
            val result = if (ResponseCheck.checkResult(service, "social_default") == 0) {
                (service.data as UserDemandsResp?)?.let {
                    Result.success(it)
                } ?: kotlin.run {
                    Result.failure(Exception("Service returned null data for non-Unit type ${UserDemandsResp::class.simpleName}"))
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
                Result.failure(exception ?: Exception(service.msg))
            }

            collector.emit(result)
        }
    }
}
