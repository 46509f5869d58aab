/*
 * Logs a failed statistic report with its scene, type and throwable, then emits the error as
 * Result.failure instead of rethrowing it.
 */
package com.torlavel.social.data

import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal suspend fun FlowCollector<Result<Unit>>.emitReportStatisticFailure(
    scene: Int,
    type: Int,
    error: Throwable
) {
    AppLogger.e(
        tag = "RemoteDataSource",
        message = "report statistic fail, scene: $scene, type: $type",
        throwable = error
    )
    emit(Result.failure(error))
}
