/*
 * Logs a failed agent-task update together with its taskId, then emits the throwable as
 * Result.failure.
 */
package com.torlavel.social.data

import kotlin.Result
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal suspend fun FlowCollector<Result<Unit>>.updateAgentTaskCatch(taskId: String, e: Throwable) {
    AppLogger.e("RemoteDataSource", "get agent task fail, taskId: $taskId", e)
    emit(Result.failure(e))
}
