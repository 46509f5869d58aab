/*
 * Logs a failed agent config options fetch under the RemoteDataSource tag, then emits the
 * throwable downstream as a failed Result.
 */
package com.torlavel.social.data

import com.torlavel.social.model.AgentConfigOptionsResp
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

private suspend fun FlowCollector<Result<AgentConfigOptionsResp>>.emitAgentConfigOptionsFailure(
    e: Throwable
) {
    AppLogger.logError("RemoteDataSource", "get agent config options fail", e)
    emit(Result.failure(e))
}
