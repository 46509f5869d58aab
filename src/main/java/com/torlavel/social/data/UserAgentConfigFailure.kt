package com.torlavel.social.data

import com.torlavel.social.model.AgentConfigResp
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

/** Logs and emits a failed user agent config response. */
internal suspend fun FlowCollector<Result<AgentConfigResp>>.emitUserAgentConfigFailure(
    type: Int,
    e: Throwable,
) {
    // Includes the type in the log so failures for different config types can be told apart, then
    // emits it as a Result.
    AppLogger.logError("RemoteDataSource", "get user agent config fail, type: $type", e)
    emit(Result.failure(e))
}
