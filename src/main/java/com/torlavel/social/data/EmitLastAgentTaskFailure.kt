/*
 * Logs a failed last agent task fetch with both ids in the message, then emits the error as
 * Result.failure into the collector.
 */
package com.torlavel.social.data

import com.torlavel.social.model.chat.GetAgentTaskResponse
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal suspend inline fun FlowCollector<Result<GetAgentTaskResponse>>.emitLastAgentTaskFailure(
    agentId: String,
    chatUserId: String,
    e: Throwable,
) {
    AppLogger.error(
        "RemoteDataSource",
        "get last agent task fail, agentId: $agentId, chatUserId: $chatUserId",
        e
    )
    emit(Result.failure(e))
}
