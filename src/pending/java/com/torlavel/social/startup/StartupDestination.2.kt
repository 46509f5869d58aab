package com.torlavel.social.startup

/**
 * Each destination carries a start route, and an onboarding start route that stays null unless
 * onboarding is set.
 */
internal sealed interface StartupDestination {
    val startRoute: String
    val onboardingStartRoute: String?

    data class Blocked(
        val reason: StartupAdmissionBlockReason,
        override val startRoute: String,
        override val onboardingStartRoute: String? = null,
    ) : StartupDestination

    data class Granted(
        override val startRoute: String,
        override val onboardingStartRoute: String? = null,
    ) : StartupDestination
}
