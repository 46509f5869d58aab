/*
 * Logs a failed skill suggestion update, naming only the request's suggestionId, then emits the
 * throwable as a failed Result typed for the suggestion response data.
 */
package com.torlavel.social.data

import com.torlavel.social.model.UpdateSkillSuggestionRequest
import com.torlavel.social.model.UpdateSkillSuggestionRespData
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal suspend fun FlowCollector<Result<UpdateSkillSuggestionRespData>>.updateSkillSuggestionFailure(
    request: UpdateSkillSuggestionRequest,
    e: Throwable,
) {
    AppLogger.e(
        "RemoteDataSource",
        "update skill suggestion fail, suggestionId: ${request.suggestionId}",
        throwable = e,
    )
    emit(Result.failure(e))
}
