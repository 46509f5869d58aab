/*
 * Applies a loaded guide preset at most once by reading and replacing its mutable state; callers
 * get a GuidePresetTransition naming the preset and whether to show a toast, or an empty one when
 * nothing changes.
 */
package com.torlavel.social.viewmodel.onboarding

class OnboardingGuidePresetViewModel {
    var state: OnboardingGuidePresetState = OnboardingGuidePresetState()

    fun applyLoadedPreset(): GuidePresetTransition {
        val availableState = state.loadState as? OnBoardingState.Available
            ?: return GuidePresetTransition()

        // A user edit, an earlier application or a preset without content all leave the state
        // untouched.
        if (state.hasUserEdited || state.presetApplied || !availableState.preset.hasContent) {
            return GuidePresetTransition()
        }

        // 预设只自动应用一次；提示仅在首次应用时显示。
        val shouldShowAppliedToast = !state.appliedToastEmitted
        state = state.copy(presetApplied = true, appliedToastEmitted = true)
        return GuidePresetTransition(
            appliedPreset = availableState.preset,
            showAppliedToast = shouldShowAppliedToast
        )
    }
}
