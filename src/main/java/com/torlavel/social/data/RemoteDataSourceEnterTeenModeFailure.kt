/*
 * Logs an enter teen mode error under the RemoteDataSource tag, then emits it as a failed Result.
 */
package com.torlavel.social.data

import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal suspend fun FlowCollector<Result<Unit>>.emitEnterTeenModeFailure(e: Throwable) {
    AppLogger.e("RemoteDataSource", "enter teen mode", e)
    emit(Result.failure(e))
}
