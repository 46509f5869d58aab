/*
 * Logs a profile-parsing request error, then emits the throwable to the collector as a failed
 * Result of ParseUserProfileResponse.
 */
package com.torlavel.social.data

import com.torlavel.social.model.ParseUserProfileResponse
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

private suspend fun parseUserProfileFailure(
    collector: FlowCollector<Result<ParseUserProfileResponse>>,
    e: Throwable
) {
    AppLogger.e("RemoteDataSource", "parse profile fail", e)
    collector.emit(Result.failure(e))
}
