/*
 * Logs a failed tara observation page fetch with its cursor, then emits the error downstream as a
 * failure Result.
 */
package com.torlavel.social.data

import com.torlavel.social.model.ListTaraObservationRespData
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

/** Logs and emits a failed tara observation response. */
internal suspend fun FlowCollector<Result<ListTaraObservationRespData>>.emitTaraObservationsFailure(
    cursor: String?,
    e: Throwable,
) {
    // A null cursor appears as "null" in the message.
    AppLogger.logError("RemoteDataSource", "get tara observation list fail, cursor: $cursor", e)
    emit(Result.failure(e))
}
