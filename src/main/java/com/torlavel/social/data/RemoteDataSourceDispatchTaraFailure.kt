/*
 * Logs a failed dispatch tara call under the RemoteDataSource tag, then emits the error downstream
 * as a failed Result.
 */
package com.torlavel.social.data

import com.torlavel.social.model.DispatchTaraRespData
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal suspend fun FlowCollector<Result<DispatchTaraRespData>>.emitDispatchTaraFailure(e: Throwable) {
    AppLogger.e("RemoteDataSource", "dispatch tara fail", e)
    emit(Result.failure(e))
}
