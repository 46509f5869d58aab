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
                            // Saving on the nickname step does not advance; only the avatar step
                            // saves and moves on.
                            UserInfoStep.NICKNAME -> viewModel.onEvent(OnBoardingEvent.OnSaveInfo(saveAvatar = false))
                            // Any other step dismisses the extra info instead of saving it.
                            UserInfoStep.AVATAR -> viewModel.onEvent(OnBoardingEvent.OnSaveInfo(saveAvatar = true))
                            else -> viewModel.onEvent(OnBoardingEvent.OnMoreInfoDismissed)
                        }
                    }
