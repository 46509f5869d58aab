/*
 * Logs a logout error, then emits it to the collector wrapped as a failed Result.
 */
package com.torlavel.social.data

import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

private suspend fun logoutFailure(
    collector: FlowCollector<Result<Unit>>,
    e: Throwable
) {
    AppLogger.e("RemoteDataSource", "log out", e)
    collector.emit(Result.failure(e))
}
