package com.torlavel.social.ui.screens.onboarding

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.torlavel.social.viewmodel.onboarding.OnBoardingEvent
import com.torlavel.social.viewmodel.onboarding.OnboardingViewModel
import com.torlavel.social.viewmodel.onboarding.UserInfoStep

internal fun onBoardingContinueClick(
    haptic: HapticFeedback,
    currentStep: UserInfoStep,
    viewModel: OnboardingViewModel,
) {
                        // Haptic feedback fires before the step branch, so every tap gets it
                        // whatever the step.
                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        when (currentStep) {
                            // The nickname and avatar steps save the profile and move on once it is
                            // saved; only the avatar step uploads the avatar.
                            UserInfoStep.NICKNAME -> viewModel.onEvent(OnBoardingEvent.OnSaveInfo(saveAvatar = false))
                            UserInfoStep.AVATAR -> viewModel.onEvent(OnBoardingEvent.OnSaveInfo(saveAvatar = true))
                            // Any other step just moves on.
                            else -> viewModel.onEvent(OnBoardingEvent.OnNextClicked)
                        }
                    }
