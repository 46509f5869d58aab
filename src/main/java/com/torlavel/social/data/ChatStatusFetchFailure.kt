/*
 * Logs a chat-status fetch failure, then hands the error downstream as a failed Result rather than
 * rethrowing it.
 */
package com.torlavel.social.data

import com.torlavel.social.model.chat.GetChatStatusResponse
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal suspend fun FlowCollector<Result<GetChatStatusResponse>>.reportChatStatusFailure(e: Throwable) {
    AppLogger.log("RemoteDataSource", "get chat status fail", e)
    emit(Result.failure(e))
}
