package com.torlavel.social.startup

import com.android.basiclib.auth.UserManager
import com.torlavel.app_api.entity.GetAppFrameworkConfigResp
import com.torlavel.social.utils.OnboardingNextStep

/**
 * The onboarding router is passed in as a function reference, so route resolution can ask for the
 * next onboarding step.
 */
internal suspend fun resolveOutcome(
    resolvedAppConfig: GetAppFrameworkConfigResp?,
): StartupDestination {
    return resolveStartupRoute(
        resp = resolvedAppConfig,
        readOnboardingStartRoute = OnboardingNextStep::getOnboardingRouter,
    )
}

// Source of the first login snapshot used while resolving the startup route.
private fun loginSnapshotSource(userManager: UserManager): suspend () -> Any? =
    userManager::awaitInitialLoginSnapshot
