/*
 * Composable wrapper that shows the avatar step for the given state and routes the step's click to
 * onPickAvatar.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.compose.runtime.Composable

import com.torlavel.social.viewmodel.onboarding.OnboardingUiState

internal class StepAvatarUpdate(
    val uiState: OnboardingUiState,
    val onPickAvatar: () -> Unit,
    val changedFlags: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        StepAvatar(
            uiState = uiState,
            onClick = onPickAvatar,
        )
    }
}
