/*
 * Wraps the gender step as a composable function value: invoking it renders StepGender with the ui
 * state and view model captured when the object was built.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.compose.runtime.Composable
import com.torlavel.social.viewmodel.onboarding.OnboardingUiState
import com.torlavel.social.viewmodel.onboarding.OnboardingViewModel

private class StepGenderLambda(
    private val uiState: OnboardingUiState,
    private val viewModel: OnboardingViewModel,
    private val changed: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        StepGender(uiState, viewModel)
    }
}
