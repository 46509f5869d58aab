package com.torlavel.social.viewmodel.onboarding

/**
 * Defaults to Completed, so a fresh state never applies a preset until Available is set.
 */
data class OnboardingGuidePresetState(
    val loadState: OnBoardingState = OnBoardingState.Completed,
    val moreInfoEntered: Boolean = false,
    val hasUserEdited: Boolean = false,
    val presetApplied: Boolean = false,
    val appliedToastEmitted: Boolean = false
)
