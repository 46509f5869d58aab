/*
 * Logs a failure to mark the moment feed seen, then emits the error to the collector as a failed
 * Result.
 */
package com.torlavel.social.data

import com.torlavel.social.model.MarkMomentFeedSeenRespData
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

private suspend fun markMomentFeedSeenFailure(
    collector: FlowCollector<Result<MarkMomentFeedSeenRespData>>,
    e: Throwable
) {
    AppLogger.e("RemoteDataSource", "mark moment feed seen fail", e)
    collector.emit(Result.failure(e))
}
