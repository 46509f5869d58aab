/*
 * Logs a failed moment creation under the RemoteDataSource tag and emits the throwable to the
 * collector as a failed Result.
 */
package com.torlavel.social.data

import com.torlavel.social.model.CreateMomentResp
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

private suspend fun createMomentFailure(collector: FlowCollector<Result<CreateMomentResp>>, e: Throwable) {
    AppLogger.error("RemoteDataSource", "create moment fail", e)
    collector.emit(Result.Companion.failure(e))
}
