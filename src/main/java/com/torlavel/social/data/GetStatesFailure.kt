/*
 * Records a failed states fetch in the log, then passes the error downstream as a failure Result.
 */
package com.torlavel.social.data

import com.torlavel.social.model.ListStateOptionResp
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

/** Logs and emits a failed states response. */
internal suspend fun FlowCollector<Result<ListStateOptionResp>>.emitStatesFailure(e: Throwable) {
    AppLogger.logError("RemoteDataSource", "get states fail", e)
    // Logging comes first, so the error is recorded even if the emit throws.
    emit(Result.failure(e))
}
