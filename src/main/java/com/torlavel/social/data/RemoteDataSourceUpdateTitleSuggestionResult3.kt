/*
 * Handles a failed title-suggestion update: logs the throwable first, then emits it wrapped in
 * Result.failure so collectors receive the error as a value.
 */
package com.torlavel.social.data

import com.torlavel.social.model.UpdateTitleSuggestionRespData
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal suspend fun FlowCollector<Result<UpdateTitleSuggestionRespData>>.remoteDataSourceUpdateTitleSuggestionResult3(e: Throwable) {
    AppLogger.e("RemoteDataSource", "update title suggestion fail", e)
    emit(Result.failure(e))
}
