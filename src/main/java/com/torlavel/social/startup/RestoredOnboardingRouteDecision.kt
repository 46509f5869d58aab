/*
 * Names two possible outcomes for a restored onboarding page: keep it or redirect.
 */
package com.torlavel.social.startup

internal enum class RestoredOnboardingRouteDecision {
    KEEP_RESTORED_PAGE,
    REDIRECT_TO_DISCOVER,
}
