/*
 * Logs a failed skill list update, then emits the same throwable downstream as a failed Result.
 */
package com.torlavel.social.data

import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

suspend fun FlowCollector<Result<Unit>>.emitBatchUpdateUserSkillError(e: Throwable) {
    AppLogger.logError("RemoteDataSource", "update skill list fail", e)
    emit(Result.failure(e))
}
