/*
 * Logs a failed report-description submission with its throwable and emits it as Result.failure,
 * so the collector receives the error as a value.
 */
package com.torlavel.social.data

import com.torlavel.social.model.feedback.SubmitReportResp
import kotlin.Result
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal suspend fun FlowCollector<Result<SubmitReportResp>>.submitReportDescCatch(e: Throwable) {
    AppLogger.e("RemoteDataSource", "submit report desc failed", e)
    emit(Result.failure(e))
}
