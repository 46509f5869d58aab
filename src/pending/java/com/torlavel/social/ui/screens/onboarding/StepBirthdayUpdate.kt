package com.torlavel.social.ui.screens.onboarding

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

import com.torlavel.social.viewmodel.onboarding.OnboardingUiState
import com.torlavel.social.viewmodel.onboarding.OnboardingViewModel

/**
 * Restart lambda for StepBirthday: it re-invokes the step with the captured state and view model
 * when its scope is recomposed on its own.
 */
internal class StepBirthdayUpdate(
    val uiState: OnboardingUiState,
    val viewModel: OnboardingViewModel,
    val changedFlags: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        StepBirthday(
            uiState = uiState,
            viewModel = viewModel,
            composer = composer,
            changed = updateChangedFlags(changedFlags or 0x0001),
        )
    }
}
