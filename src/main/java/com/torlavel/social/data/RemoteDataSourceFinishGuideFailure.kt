/*
 * Logs a guide finish error together with its type, then emits the error as a failed Result.
 */
package com.torlavel.social.data

import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal suspend fun FlowCollector<Result<Unit>>.emitFinishGuideFailure(type: Int, e: Throwable) {
    AppLogger.e("RemoteDataSource", "update guide finish fail, type: $type", e)
    emit(Result.failure(e))
}
