/*
 * Logs an exit teen mode error under the RemoteDataSource tag, then emits it as a failed Result.
 */
package com.torlavel.social.data

import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal suspend fun FlowCollector<Result<Unit>>.emitExitTeenModeFailure(e: Throwable) {
    AppLogger.e("RemoteDataSource", "exit teen mode", e)
    emit(Result.failure(e))
}
