/*
 * Logs a failed moments load together with the target user id, then emits the error downstream as
 * a failed Result.
 */
package com.torlavel.social.data

import com.torlavel.social.model.ListMomentResp
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

private suspend fun FlowCollector<Result<ListMomentResp?>>.handleUserMomentsError(
    targetUserId: String?,
    error: Throwable,
) {
    AppLogger.e("RemoteDataSource", "get data fail, targetUserId: $targetUserId", error)
    emit(Result.failure(error))
}
