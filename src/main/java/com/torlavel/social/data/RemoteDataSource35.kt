/*
 * Maps each BaseResponse from an upstream flow into a Result of UserProfileResp and emits it to a
 * downstream collector. collect wraps the downstream collector in the private Collector. emit
 * first applies the same check as the other sources: a check result of 0 with data gives success,
 * null data gives failure, and any other check result is logged and becomes a failure. A
 * successful profile is then passed through SocialHelpers.fetchedProfile before it is emitted.
 */
package com.torlavel.social.data

import androidx.compose.foundation.ResponseCheck
import com.android.basiclib.bean.BaseResponse
import com.google.android.gms.common.internal.SocialHelpers
import com.torlavel.social.model.UserProfileResp
import com.torlavel.social.utils.toServiceException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger
import android.util.Log

class RemoteDataSource35(
    private val flow: Flow<BaseResponse<*>>,
    private val source: RemoteDataSource
) : Flow<Result<UserProfileResp>> {
    override suspend fun collect(collector: FlowCollector<Result<UserProfileResp>>) {
        flow.collect(Collector(collector, source))
    }

    private class Collector<T>(
        private val collector: FlowCollector<Result<UserProfileResp>>,
        private val source: RemoteDataSource
    ) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            @Suppress("UNCHECKED_CAST")
            val service = value as BaseResponse<*>
            val result = if (ResponseCheck.checkResult(service, "social_default") == 0) {
                (service.data as UserProfileResp?)?.let {
                    Result.success(it)
                } ?: kotlin.run {
                    Result.failure(Exception("Service returned null data for non-Unit type ${UserProfileResp::class.simpleName}"))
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

            // post-process the profile response on success
            val convertedResult = if (result.isSuccess) {
                // getOrThrow cannot throw here, because this branch runs only when result is a
                // success. fetchedProfile therefore only receives non-null profile data.
                Result.success(SocialHelpers.fetchedProfile(result.getOrThrow()))
            } else {
                // Failures pass through unchanged, so a failed check never reaches fetchedProfile.
                result
            }
            collector.emit(convertedResult)
        }
    }
}
