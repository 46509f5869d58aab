/*
 * Logs an unregister failure, then emits the throwable as Result.failure for the collector.
 */
package com.torlavel.social.data

import kotlin.Result
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal suspend fun FlowCollector<Result<Unit>>.unregisterCatch(e: Throwable) {
    AppLogger.e("RemoteDataSource", "unregister", e)
    emit(Result.failure(e))
}
