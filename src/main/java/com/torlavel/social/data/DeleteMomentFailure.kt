/*
 * Logs a failed moment deletion with its id, then emits the throwable to the collector as a failed
 * Result.
 */
package com.torlavel.social.data

import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

private suspend fun deleteMomentFailure(collector: FlowCollector<Result<Unit>>, momentId: String?, e: Throwable) {
    AppLogger.error("RemoteDataSource", "delete moment fail, momentId: $momentId", e)
    collector.emit(Result.Companion.failure(e))
}
