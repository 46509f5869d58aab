/*
 * Logs a failed report-option-list fetch, then emits the same throwable to the collector as a
 * failed Result.
 */
package com.torlavel.social.data

import com.torlavel.social.model.feedback.ReportOptionListResp
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal suspend fun FlowCollector<Result<ReportOptionListResp>>.emitReportOptionListFailure(
    e: Throwable,
) {
    AppLogger.logError("RemoteDataSource", "get report option list failed", e)
    emit(Result.failure(e))
}
