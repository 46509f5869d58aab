/*
 * Logs a skill parsing failure, then emits the original throwable unchanged as a failed Result in
 * a one-item flow.
 */
package com.torlavel.social.data

import com.torlavel.social.model.ParseUserSkillResp
import kotlinx.coroutines.flow.flow
import logging.AppLogger

suspend fun RemoteDataSource.parseUserSkillError(e: Throwable) = flow<Result<ParseUserSkillResp>> {
    AppLogger.logError("RemoteDataSource", "parse user skill fail", e)
    emit(Result.failure(e))
}
