package com.torlavel.social.viewmodel.onboarding

/**
 * Whether a request should be made, which onboarding preset was applied, and whether to show the applied toast.
 */
data class GuidePresetTransition(
    val shouldRequest: Boolean = false,
    val appliedPreset: OnboardingPreset? = null,
    val showAppliedToast: Boolean = false
)
