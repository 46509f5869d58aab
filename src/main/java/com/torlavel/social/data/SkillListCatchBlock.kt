/*
 * Logs a failed skill-list fetch with the userId, then emits the same throwable as a failed Result
 * to the collector.
 */
package com.torlavel.social.data

import com.torlavel.social.model.GetSkillListResp
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal suspend fun FlowCollector<Result<GetSkillListResp>>.emitSkillListFailure(
    userId: String,
    throwable: Throwable
) {
    AppLogger.logError("RemoteDataSource", "get skill list fail, userId: $userId", throwable)
    emit(Result.failure(throwable))
}
