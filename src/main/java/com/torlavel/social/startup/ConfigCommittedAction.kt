/*
 * Commits a resolved app framework config to the bootstrapper's repository, then logs whether a
 * config was present and which source it came from.
 */
package com.torlavel.social.startup

import com.torlavel.app_api.entity.GetAppFrameworkConfigResp

private class ConfigCommittedAction(
    private val resolvedAppConfig: GetAppFrameworkConfigResp?,
    private val bootstrapper: DefaultStartupAdmissionBootstrapper,
    private val cachedAppConfig: GetAppFrameworkConfigResp?,
) {
    operator fun invoke() {
        // A null resolved config leaves the repository untouched, but the log line below is still
        // written.
        resolvedAppConfig?.let { config ->
            bootstrapper.repository.updateAppConfig(config)
        }
        // The source tag depends only on cachedAppConfig: non-null reports local_cache and null
        // reports remote_fallback, whatever resolvedAppConfig is.
        StartupAdmissionLog.log(
            "startupAdmission config resolved " +
                "hasConfig=${resolvedAppConfig != null} " +
                "source=${if (cachedAppConfig != null) "local_cache" else "remote_fallback"}",
            4,
            null,
        )
    }
}

internal fun configCommitted(
    resolvedAppConfig: GetAppFrameworkConfigResp?,
    bootstrapper: DefaultStartupAdmissionBootstrapper,
    cachedAppConfig: GetAppFrameworkConfigResp?,
) = ConfigCommittedAction(resolvedAppConfig, bootstrapper, cachedAppConfig)()
