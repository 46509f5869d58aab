/*
 * Logs a failed session-config fetch, then emits the same throwable wrapped as a failed Result to
 * the collector.
 */
package com.torlavel.social.data

import com.torlavel.social.model.SessionConfigResp
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal suspend fun FlowCollector<Result<SessionConfigResp>>.emitSessionConfigFailure(throwable: Throwable) {
    AppLogger.logError("RemoteDataSource", "get session config fail", throwable)
    emit(Result.failure(throwable))
}
