/*
 * Logs a failed skill-card fetch with the userId in the message, then emits the throwable as a
 * failed Result.
 */
package com.torlavel.social.data

import com.torlavel.social.model.GetSkillCardResp
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal suspend fun FlowCollector<Result<GetSkillCardResp>>.emitSkillCardFailure(
    userId: String,
    throwable: Throwable
) {
    AppLogger.logError("RemoteDataSource", "get skill card fail, userId: $userId", throwable)
    emit(Result.failure(throwable))
}
