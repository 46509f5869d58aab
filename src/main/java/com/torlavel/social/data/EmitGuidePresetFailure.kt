/*
 * Logs a guide preset fetch error, then emits it wrapped in Result.failure so collectors get the
 * error as a value.
 */
package com.torlavel.social.data

import com.torlavel.social.model.GuidePresetRespData
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal suspend inline fun FlowCollector<Result<GuidePresetRespData>>.emitGuidePresetFailure(
    e: Throwable
) {
    AppLogger.error("RemoteDataSource", "get guide preset fail", e)
    emit(Result.failure(e))
}
