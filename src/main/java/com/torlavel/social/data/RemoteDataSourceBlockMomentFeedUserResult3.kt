/*
 * Logs a failed block together with the user id, then emits the same throwable downstream as a
 * failed Result.
 */
package com.torlavel.social.data

import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

suspend fun FlowCollector<Result<Unit>>.emitBlockMomentFeedUserError(userId: String, e: Throwable) {
    AppLogger.logError("RemoteDataSource", "block moment feed user failed, userId: $userId", e)
    emit(Result.failure(e))
}
