/*
 * Logs a failed token refresh with its cause, then emits a failed Result holding a new
 * RefreshTokenException instead of that cause.
 */
package com.torlavel.social.data

import com.android.basiclib.auth.model.LoginRespData
import com.torlavel.social.exception.client.RefreshTokenException
import kotlinx.coroutines.flow.flow
import logging.AppLogger

fun RemoteDataSource.refreshTokenError(e: Throwable) = flow<Result<LoginRespData>> {
    AppLogger.logError("RemoteDataSource", "refresh token failed ", e)
    emit(Result.failure(RefreshTokenException()))
}
