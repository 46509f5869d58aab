package com.torlavel.social.viewmodel.onboarding

import com.torlavel.social.viewmodel.onboarding.StatusOptionCatalog.OnboardingPreset

/**
 * Whether a request should be made, which onboarding preset was applied, and whether to show the applied toast.
 */
internal data class GuidePresetTransition(
    val shouldRequest: Boolean = false,
    val appliedPreset: OnboardingPreset? = null,
    val showAppliedToast: Boolean = false
)
