package com.torlavel.social.startup

/**
 * Blocked keeps a start route, so even a blocked start has a screen to show.
 */
sealed class StartupDestination {
    class Blocked(
        val reason: StartupAdmissionBlockReason,
        val startRoute: String,
        val onboardingStartRoute: String? = null,
    ) : StartupDestination()

    class Granted(
        val startRoute: String,
        val onboardingStartRoute: String? = null,
    ) : StartupDestination()
}
