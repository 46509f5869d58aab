/*
 * Logs a demand-feed failure under the RemoteDataSource tag, then emits it as a failed Result
 * value.
 */
package com.torlavel.social.data

import com.torlavel.social.model.RecommendDemandFeedRespData
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal suspend fun FlowCollector<Result<RecommendDemandFeedRespData>>.reportDemandFeedFailure(
    e: Throwable,
) {
    AppLogger.log("RemoteDataSource", "get demand feed failed", e)
    emit(Result.failure(e))
}
