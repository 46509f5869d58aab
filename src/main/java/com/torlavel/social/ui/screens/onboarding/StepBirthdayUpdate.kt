/*
 * Composable wrapper that shows the birthday step for the given state, passing the onboarding view
 * model straight through to it.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.compose.runtime.Composable

import com.torlavel.social.viewmodel.onboarding.OnboardingUiState
import com.torlavel.social.viewmodel.onboarding.OnboardingViewModel

internal class StepBirthdayUpdate(
    val uiState: OnboardingUiState,
    val viewModel: OnboardingViewModel,
    val changedFlags: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        StepBirthday(
            uiState = uiState,
            viewModel = viewModel,
        )
    }
}
