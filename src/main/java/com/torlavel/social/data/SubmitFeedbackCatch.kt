/*
 * Logs the throwable, then emits it downstream as Result.failure so collectors get the error as a
 * value.
 */
package com.torlavel.social.data

import kotlin.Result
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal suspend fun FlowCollector<Result<Unit>>.submitFeedbackCatch(e: Throwable) {
    AppLogger.e("RemoteDataSource", "submit feedback", e)
    emit(Result.failure(e))
}
