/*
 * Logs a failed stop-tara-net call with its throwable, then emits that error as Result.failure
 * into the flow.
 */
package com.torlavel.social.data

import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal suspend fun FlowCollector<Result<Unit>>.emitStopTaraNetFailure(
    error: Throwable
) {
    AppLogger.e(
        tag = "RemoteDataSource",
        message = "stop tara net fail",
        throwable = error
    )
    emit(Result.failure(error))
}
