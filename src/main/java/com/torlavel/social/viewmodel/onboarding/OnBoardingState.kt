/*
 * Onboarding states, where only Loading and Available carry the owner user id and only Available
 * carries a preset.
 */
package com.torlavel.social.viewmodel.onboarding

/**
 * 新手引导状态。
 */
sealed interface OnBoardingState {
    object Idle : OnBoardingState

    data class Loading(val ownerUserId: String) : OnBoardingState

    data class Available(
        val ownerUserId: String,
        val preset: OnboardingPreset,
    ) : OnBoardingState

    object Unavailable : OnBoardingState

    object NoPreset : OnBoardingState
}
