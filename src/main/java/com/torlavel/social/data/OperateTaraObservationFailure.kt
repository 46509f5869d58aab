/*
 * Logs an observation operation error with its observationId so that failures can be traced to an
 * observation, then emits a failed Result.
 */
package com.torlavel.social.data

import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

private suspend fun operateTaraObservationFailure(
    observationId: String,
    collector: FlowCollector<Result<Unit>>,
    e: Throwable
) {
    AppLogger.e("RemoteDataSource", "operate tara observation fail, observationId: $observationId", e)
    collector.emit(Result.failure(e))
}
