/*
 * Logs an os list fetch error, then emits it as Result.failure for the collector to handle.
 */
package com.torlavel.social.data

import com.torlavel.social.model.ListOsResponse
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal suspend inline fun FlowCollector<Result<ListOsResponse>>.emitOsListFailure(e: Throwable) {
    AppLogger.error("RemoteDataSource", "get os list fail", e)
    emit(Result.failure(e))
}
