/*
 * Logs a failed SMS code send with its throwable, then emits that same error as Result.failure
 * into the flow.
 */
package com.torlavel.social.data

import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal suspend fun FlowCollector<Result<Unit>>.emitSendSmsCodeFailure(
    error: Throwable
) {
    AppLogger.e(
        tag = "RemoteDataSource",
        message = "send sms code",
        throwable = error
    )
    emit(Result.failure(error))
}
