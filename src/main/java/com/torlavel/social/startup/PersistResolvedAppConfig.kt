/*
 * Hands a resolved app config to the app service for caching, and logs a skip when no service is
 * registered.
 */
package com.torlavel.social.startup

import app.router.AppServiceHolder
import com.torlavel.app_api.entity.GetAppFrameworkConfigResp

@Suppress("unused")
private class PersistResolvedAppConfig(
    private val resolvedAppConfig: GetAppFrameworkConfigResp,
) {
    suspend operator fun invoke(): Unit? {
        val holder = AppServiceHolder.appService
        if (holder == null) {
            StartupAdmissionLog.log(
                "startupAdmission config dispatch skipped operation=persist " +
                    "reason=service_unavailable",
                5,
                null,
            )
        }
        // The holder is read again with a safe call, so a missing service makes this return null
        // instead of Unit.
        return AppServiceHolder.appService?.cacheAppFrameworkConfig(resolvedAppConfig)
    }
}

internal suspend fun persistConfig(resolvedAppConfig: GetAppFrameworkConfigResp) =
    PersistResolvedAppConfig(resolvedAppConfig)()
