/*
 * Logs a failed forward tara net answer call under the RemoteDataSource tag, then emits the
 * throwable downstream as a failed Result.
 */
package com.torlavel.social.data

import com.torlavel.social.model.chat.ForwardTaraNetAnswerResponse
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

private suspend fun FlowCollector<Result<ForwardTaraNetAnswerResponse>>.emitForwardTaraNetAnswerFailure(
    e: Throwable
) {
    AppLogger.logError("RemoteDataSource", "forward tara net answer fail", e)
    emit(Result.failure(e))
}
