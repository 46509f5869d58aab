/*
 * Logs a failed moment update with its id and the throwable, then emits that throwable as a failed
 * Result.
 */
package com.torlavel.social.data

import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal suspend fun FlowCollector<Result<Unit>>.updateMomentFailure(
    momentId: String,
    e: Throwable,
) {
    AppLogger.e("RemoteDataSource", "update moment fail, momentId: $momentId", throwable = e)
    emit(Result.failure(e))
}
