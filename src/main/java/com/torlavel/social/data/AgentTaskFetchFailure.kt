/*
 * Logs a failed agent-task fetch with its task id, then emits the throwable as a failed Result.
 */
package com.torlavel.social.data

import com.torlavel.social.model.chat.GetAgentTaskResponse
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal suspend fun FlowCollector<Result<GetAgentTaskResponse>>.reportAgentTaskFailure(
    taskId: String,
    e: Throwable,
) {
    AppLogger.log("RemoteDataSource", "get agent task fail, taskId: $taskId", e)
    emit(Result.failure(e))
}
