package com.torlavel.social.viewmodel.onboarding

/**
 * Starts Idle, so the first page entry or prefetch requests the preset; it is applied only once Available.
 */
data class OnboardingGuidePresetState(
    val loadState: OnBoardingState = OnBoardingState.Idle,
    val moreInfoEntered: Boolean = false,
    val hasUserEdited: Boolean = false,
    val presetApplied: Boolean = false,
    val appliedToastEmitted: Boolean = false
)
