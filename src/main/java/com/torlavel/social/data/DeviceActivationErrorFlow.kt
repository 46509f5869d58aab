/*
 * Logs a failed device activation report, then emits that same throwable as a failed Result in a
 * one-item flow.
 */
package com.torlavel.social.data

import com.torlavel.social.model.DeviceActivationData
import kotlinx.coroutines.flow.flow
import logging.AppLogger

fun RemoteDataSource.reportDeviceActivationError(e: Throwable) = flow<Result<DeviceActivationData>> {
    AppLogger.logError("RemoteDataSource", "report device activation failed", e)
    emit(Result.failure(e))
}
