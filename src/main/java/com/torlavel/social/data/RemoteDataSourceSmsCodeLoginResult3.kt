/*
 * Logs a failed SMS code login with its throwable, then emits the error as a Result.failure typed
 * for LoginRespData instead of rethrowing it.
 */
package com.torlavel.social.data

import com.android.basiclib.auth.model.LoginRespData
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal suspend fun FlowCollector<Result<LoginRespData>>.emitSmsCodeLoginFailure(
    error: Throwable
) {
    AppLogger.e(
        tag = "RemoteDataSource",
        message = "sms code login",
        throwable = error
    )
    emit(Result.failure(error))
}
