/*
 * Logs a failed skill-icon list fetch, including the requested cursor, then emits the throwable as
 * a failed Result to the collector.
 */
package com.torlavel.social.data

import com.torlavel.social.model.SkillIconResp
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal suspend fun FlowCollector<Result<SkillIconResp>>.emitSkillIconsFailure(
    cursor: String,
    throwable: Throwable
) {
    AppLogger.logError("RemoteDataSource", "get skill icon list fail, cursor: $cursor", throwable)
    emit(Result.failure(throwable))
}
