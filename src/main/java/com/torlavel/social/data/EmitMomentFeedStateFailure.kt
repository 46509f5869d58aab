/*
 * Logs a moment feed state fetch error, then emits it as Result.failure so the collector handles
 * it as a value.
 */
package com.torlavel.social.data

import com.torlavel.social.model.MomentFeedStateRespData
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal suspend inline fun FlowCollector<Result<MomentFeedStateRespData>>.emitMomentFeedStateFailure(
    e: Throwable
) {
    AppLogger.error("RemoteDataSource", "get moment feed state fail", e)
    emit(Result.failure(e))
}
