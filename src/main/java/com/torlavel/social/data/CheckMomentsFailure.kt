/*
 * Logs a failed moments check under the RemoteDataSource tag, then emits the same throwable to the
 * collector as a failed Result.
 */
package com.torlavel.social.data

import com.torlavel.social.model.CheckMomentResp
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

private suspend fun checkMomentsFailure(collector: FlowCollector<Result<CheckMomentResp>>, e: Throwable) {
    AppLogger.error("RemoteDataSource", "check moments fail, ", e)
    collector.emit(Result.Companion.failure(e))
}
