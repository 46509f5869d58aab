/*
 * Logs a failed recommended-demands fetch, then emits the same throwable to the collector as a
 * failed Result.
 */
package com.torlavel.social.data

import com.torlavel.social.model.RecommendDemandsResp
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal suspend fun FlowCollector<Result<RecommendDemandsResp>>.emitRecommendDemandsFailure(
    e: Throwable,
) {
    AppLogger.logError("RemoteDataSource", "get recommend demans fail", e)
    emit(Result.failure(e))
}
