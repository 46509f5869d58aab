/*
 * Reads the stored push registration id as a timed startup step, logs the refresh start, then
 * refreshes the restored session with that id.
 */
package com.torlavel.social.startup

import com.android.basiclib.auth.RestoredAuthContext
import com.android.basiclib.auth.model.LoginRespData

internal class RefreshTokenWithRegistration(
    private val bootstrapper: DefaultStartupAdmissionBootstrapper,
    private val authContext: RestoredAuthContext,
) {
    suspend operator fun invoke(): LoginRespData? {
        // startupMeasuredStep runs the read under the stage name read_push_registration.
        val registrationId = startupMeasuredStep(
            stage = "read_push_registration",
            block = { RegistrationIdReader() },
        )
        StartupAdmissionLog.log(
            "startupAdmission refresh start hasToken=true hasUserId=true",
            4,
            null,
        )
        // This calls the overload that takes registrationId; getOrThrow rethrows its failure, so a
        // caller retrying this pass sees it as an exception.
        return bootstrapper.refreshTokenWithRetry(
            registrationId = registrationId,
            authContext = authContext,
        ).getOrThrow()
    }
}
