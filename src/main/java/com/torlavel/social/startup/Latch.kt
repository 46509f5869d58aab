package com.torlavel.social.startup

class Latch {
    /**
     * Plain field with no synchronization.
     */
    var done = false

    /**
     * Decides once, after a task restore, what to do with the restored page: a restored onboarding
     * page whose onboarding the admission outcome no longer asks for goes to Discover, any other
     * restored page stays. Null while there is nothing to decide yet, and after the decision.
     */
    internal fun decide(
        restoredTask: Boolean,
        hasDestination: Boolean,
        outcome: StartupDestination?,
        isOnboardingRoute: Boolean,
    ): RestoredOnboardingRouteDecision? {
        if (done || !restoredTask || !hasDestination || outcome == null) return null
        done = true
        return when {
            !isOnboardingRoute -> RestoredOnboardingRouteDecision.KEEP_RESTORED_PAGE
            outcome.onboardingStartRoute == null -> RestoredOnboardingRouteDecision.REDIRECT_TO_DISCOVER
            else -> null
        }
    }
}
