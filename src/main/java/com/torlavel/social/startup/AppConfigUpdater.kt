/*
 * A no-argument callback that saves the resolved app config through the owner's repository and
 * does nothing when no config was resolved.
 */
package com.torlavel.social.startup

import com.torlavel.app_api.entity.GetAppFrameworkConfigResp

private class AppConfigUpdater(
    private val resolvedAppConfig: GetAppFrameworkConfigResp?,
    private val owner: DefaultStartupAdmissionBootstrapper,
) : () -> Unit {
    override fun invoke() {
        resolvedAppConfig?.let(owner.repository::updateAppConfig)
    }
}
