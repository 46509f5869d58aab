/*
 * Logs a failed message ID generation under the RemoteDataSource tag and emits the throwable as a
 * failed Result.
 */
package com.torlavel.social.data

import com.torlavel.social.model.chat.GenerateMsgIdResponse
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

private suspend fun FlowCollector<Result<GenerateMsgIdResponse>>.emitGenerateMsgIdFailure(
    e: Throwable
) {
    AppLogger.logError("RemoteDataSource", "generate msg id fail", e)
    emit(Result.failure(e))
}
