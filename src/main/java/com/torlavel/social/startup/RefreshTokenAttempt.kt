/*
 * Runs a whole refresh pass inside runWithRetry under the label refresh_token, reading the push
 * registration id and then refreshing the restored session. The block builds a new
 * RefreshTokenWithRegistration on each run, so every attempt reads the registration id again. The
 * result is a Result holding the refreshed login data or the failure.
 */
package com.torlavel.social.startup

import com.android.basiclib.auth.RestoredAuthContext
import com.android.basiclib.auth.model.LoginRespData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

private class RefreshTokenAttempt(
    private val bootstrapper: DefaultStartupAdmissionBootstrapper,
    private val authContext: RestoredAuthContext,
) {
    suspend operator fun invoke(
        config: CoroutineScope,
    ): Result<LoginRespData?> =
        runWithRetry(
            label = "refresh_token",
            block = {
                RefreshTokenWithRegistration(
                    bootstrapper = bootstrapper,
                    authContext = authContext,
                )()
            },
        )
}

/**
 * Reads the push registration id and refreshes the restored session, retrying as a whole pass.
 */
internal suspend fun DefaultStartupAdmissionBootstrapper.refreshTokenWithRetry(
    authContext: RestoredAuthContext,
): Result<LoginRespData?> = coroutineScope {
    // coroutineScope supplies the scope passed to the attempt and returns only after any child
    // coroutines it starts have finished.
    RefreshTokenAttempt(this@refreshTokenWithRetry, authContext)(this)
}
