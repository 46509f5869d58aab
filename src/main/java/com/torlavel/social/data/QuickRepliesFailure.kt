/*
 * Logs a failed quick-reply fetch with the agent id, then emits the same throwable downstream as a
 * failed Result.
 */
package com.torlavel.social.data

import com.torlavel.social.model.chat.QuickReplyResponse
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal suspend fun FlowCollector<Result<QuickReplyResponse>>.emitQuickRepliesFailure(
    agentId: String,
    e: Throwable,
) {
    AppLogger.logError("RemoteDataSource", "get quick replies fail, agentId: $agentId", e)
    emit(Result.failure(e))
}
