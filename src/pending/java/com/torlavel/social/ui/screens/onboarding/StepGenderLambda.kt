package com.torlavel.social.ui.screens.onboarding

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.torlavel.social.viewmodel.onboarding.OnboardingUiState
import com.torlavel.social.viewmodel.onboarding.OnboardingViewModel

private class StepGenderLambda(
    private val uiState: OnboardingUiState,
    private val viewModel: OnboardingViewModel,
    private val changed: Int,
) : @Composable (Composer?, Int) -> Unit {
    override fun invoke(
        composer: Composer?,
        p1: Int,
    ) {
        // Recomposes StepGender with the captured changed flags; "or 1" sets the force bit so this
        // restart always re-runs rather than skipping.
        StepGender(uiState, viewModel, composer, updateChangedFlags(changed or 1))
    }
}
