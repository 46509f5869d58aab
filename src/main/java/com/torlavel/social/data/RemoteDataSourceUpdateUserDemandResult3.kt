/*
 * Logs a failed demand update, then emits the throwable wrapped in Result.failure for collectors.
 */
package com.torlavel.social.data

import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal suspend fun FlowCollector<Result<Unit>>.remoteDataSourceUpdateUserDemandResult3(e: Throwable) {
    AppLogger.e("RemoteDataSource", "update user demand fail", e)
    emit(Result.failure(e))
}
