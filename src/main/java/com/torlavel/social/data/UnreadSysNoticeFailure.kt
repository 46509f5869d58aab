package com.torlavel.social.data

import com.torlavel.social.model.chat.UnreadSysNoticeResponse
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

/** Logs and emits a failed unread system notice response. */
internal suspend fun FlowCollector<Result<UnreadSysNoticeResponse>>.emitUnreadSysNoticeFailure(
    e: Throwable
) {
    // Logs first, then emits the failure as a value instead of rethrowing, so the flow completes
    // normally for collectors.
    AppLogger.logError("RemoteDataSource", "get unread system notices fail", e)
    emit(Result.failure(e))
}
