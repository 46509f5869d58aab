/*
 * Logs a failed behavior report, including both type codes to identify it, then emits the
 * throwable as a failed Result.
 */
package com.torlavel.social.data

import kotlinx.coroutines.flow.flow
import logging.AppLogger

fun RemoteDataSource.reportBehaviorError(behaviorType: Int, entryType: Int, e: Throwable) = flow<Result<Unit>> {
    AppLogger.logError(
        "RemoteDataSource",
        "report user behavior fail," +
                " behaviorType: $behaviorType, entryType: $entryType", e
    )
    emit(Result.failure(e))
}
