package com.torlavel.social.startup

/**
 * Blocked keeps a start route, so even a blocked start has a screen to show. Each destination
 * carries a start route, and an onboarding start route that stays null unless onboarding is set.
 */
sealed class StartupDestination {
    abstract val startRoute: String
    abstract val onboardingStartRoute: String?

    data class Blocked(
        val reason: StartupAdmissionBlockReason,
        override val startRoute: String,
        override val onboardingStartRoute: String? = null,
    ) : StartupDestination()

    data class Granted(
        override val startRoute: String,
        override val onboardingStartRoute: String? = null,
    ) : StartupDestination()
}
