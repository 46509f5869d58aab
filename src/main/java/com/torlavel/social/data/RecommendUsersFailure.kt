/*
 * Logs a failed recommended-users fetch, then emits the same throwable to the collector as a
 * failed Result.
 */
package com.torlavel.social.data

import com.torlavel.social.model.RecommendUserResp
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal suspend fun FlowCollector<Result<RecommendUserResp>>.emitRecommendUsersFailure(
    e: Throwable,
) {
    AppLogger.logError("RemoteDataSource", "get recommend users fail", e)
    emit(Result.failure(e))
}
