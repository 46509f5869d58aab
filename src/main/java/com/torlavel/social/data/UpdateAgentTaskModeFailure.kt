/*
 * Logs a failed agent task-mode update with both ids and the throwable, then emits the throwable
 * downstream as a failed Result.
 */
package com.torlavel.social.data

import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal suspend fun FlowCollector<Result<Unit>>.updateAgentTaskModeFailure(
    agentId: String,
    chatUserId: String,
    e: Throwable,
) {
    AppLogger.e(
        "RemoteDataSource",
        "update agent task mode fail, agentId: $agentId, chatUserId: $chatUserId",
        throwable = e,
    )
    emit(Result.failure(e))
}
