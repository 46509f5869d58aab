/*
 * Logs a failed profile load with the user and agent ids for tracing, then emits the error as a
 * failed Result.
 */
package com.torlavel.social.data

import com.torlavel.social.model.UserProfileResp
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

private suspend fun FlowCollector<Result<UserProfileResp?>>.handleUserInfoError(
    userId: String?,
    agentId: String?,
    error: Throwable,
) {
    AppLogger.e("RemoteDataSource", "get user info fail, userId: $userId, agentId: $agentId", error)
    emit(Result.failure(error))
}
