/*
 * Refreshes a restored login token with a ten-second limit. refreshTokenWithTimeout runs
 * performTokenRefresh, which hands the bootstrapper's repository to refreshRestoredToken. A Result
 * returned by the refresh passes through unchanged, but a refresh that runs out of time becomes a
 * failed Result.
 */
package com.torlavel.social.startup

import com.android.basiclib.auth.RestoredAuthContext
import com.android.basiclib.auth.model.LoginRespData
import com.torlavel.social.exception.client.RefreshTokenException
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun DefaultStartupAdmissionBootstrapper.refreshTokenWithTimeout(
    registrationId: String,
    authContext: RestoredAuthContext,
): Result<LoginRespData> {
    // The limit is in milliseconds, and withTimeoutOrNull cancels the refresh coroutine once it
    // elapses.
    val timeoutResult = withTimeoutOrNull(10_000L) {
        performTokenRefresh(
            registrationId = registrationId,
            authContext = authContext,
        )
    }

    // A null result means the refresh did not finish before the timeout.
    return timeoutResult
        ?: Result.failure(RefreshTokenException(message = "refresh token timeout"))
}

private suspend fun DefaultStartupAdmissionBootstrapper.performTokenRefresh(
    registrationId: String,
    authContext: RestoredAuthContext,
): Result<LoginRespData> = refreshRestoredToken(repository, registrationId, authContext)
