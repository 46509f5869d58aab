/*
 * Logs a failed moment-feed load with the filter's value, null when unfiltered, then emits the
 * error downstream as a failed Result.
 */
package com.torlavel.social.data

import com.torlavel.social.model.ListMomentFeedRespData
import com.torlavel.social.model.MomentFeedFilter
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

private suspend fun FlowCollector<Result<ListMomentFeedRespData?>>.handleMomentFeedError(
    filter: MomentFeedFilter?,
    error: Throwable,
) {
    AppLogger.e("RemoteDataSource", "list moment feed fail, filter: ${filter?.value}", error)
    emit(Result.failure(error))
}
