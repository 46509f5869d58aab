/*
 * Handles a failed user-demand load by logging the error and emitting it as a failed Result.
 */
package com.torlavel.social.data

import com.torlavel.social.model.UserDemandsResp
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

private suspend fun FlowCollector<Result<UserDemandsResp?>>.handleUserDemandError(error: Throwable) {
    AppLogger.e("RemoteDataSource", "get user demand fail", error)
    emit(Result.failure(error))
}
