/*
 * Asks the bootstrapper's repository to refresh the app config only when a cached config existed,
 * and otherwise logs the refresh as skipped.
 */
package com.torlavel.social.startup

import com.torlavel.app_api.entity.GetAppFrameworkConfigResp

private class RefreshCachedAppConfig(
    private val cachedAppConfig: GetAppFrameworkConfigResp?,
    private val bootstrapper: DefaultStartupAdmissionBootstrapper,
) {
    suspend operator fun invoke() {
        // A null cache is logged as remote_already_requested; the refresh callback passed here is
        // empty, so its outcome is not acted on.
        if (cachedAppConfig != null) {
            bootstrapper.repository.refreshAppConfig {}
        } else {
            StartupAdmissionLog.log(
                "startupAdmission config dispatch skipped operation=refresh " +
                    "reason=remote_already_requested",
                4,
                null,
            )
        }
    }
}

internal suspend fun DefaultStartupAdmissionBootstrapper.refreshConfig(cachedAppConfig: GetAppFrameworkConfigResp?) =
    RefreshCachedAppConfig(cachedAppConfig, this)()
