/*
 * Logs a failed agent task creation along with both ids, then emits the throwable to the collector
 * as a failed Result.
 */
package com.torlavel.social.data

import com.torlavel.social.model.chat.CreateAgentTaskResponse
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

private suspend fun createAgentTaskFailure(collector: FlowCollector<Result<CreateAgentTaskResponse>>, agentId: String?, chatUserId: String?, e: Throwable) {
    // A null id shows up as the text null in this log line, because string concatenation converts
    // it that way.
    AppLogger.error("RemoteDataSource", "create agent task fail, agentId: " + agentId + ", chatUserId: " + chatUserId, e)
    collector.emit(Result.Companion.failure(e))
}
