/*
 * Logs a failed skill card update without any identifying id, then emits the throwable as a failed
 * Result.
 */
package com.torlavel.social.data

import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal suspend fun FlowCollector<Result<Unit>>.updateSkillCardFailure(
    e: Throwable,
) {
    AppLogger.e("RemoteDataSource", "update skill card fail", throwable = e)
    emit(Result.failure(e))
}
