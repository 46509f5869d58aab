package com.torlavel.social.ui.screens.onboarding

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

import com.torlavel.social.viewmodel.onboarding.OnboardingUiState

/**
 * Restart lambda for StepAvatar: it re-invokes the step with the captured arguments when its scope
 * is recomposed on its own.
 */
internal class StepAvatarUpdate(
    val uiState: OnboardingUiState,
    val onPickAvatar: () -> Unit,
    val changedFlags: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        StepAvatar(
            uiState = uiState,
            onPickAvatar = onPickAvatar,
            composer = composer,
            changed = updateChangedFlags(changedFlags or 0x0001),
        )
    }
}
