/*
 * Logs an emoji-config fetch failure, then emits it downstream as a failed Result instead of
 * rethrowing.
 */
package com.torlavel.social.data

import com.torlavel.social.model.chat.EmojiConfigResponse
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal suspend fun FlowCollector<Result<EmojiConfigResponse>>.reportEmojiConfigFailure(e: Throwable) {
    AppLogger.log("RemoteDataSource", "get emoji config fail", e)
    emit(Result.failure(e))
}
