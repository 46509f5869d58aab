/*
 * Handles a tap on the onboarding activate button. It plays a long-press haptic, sends an event to
 * the onboarding view model, and then navigates to the onboarding loading route through the
 * delayed-navigation helper.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.OnboardingLoadingRoute
import com.torlavel.social.utils.navigateWithDefaultDelay
import com.torlavel.social.viewmodel.onboarding.OnBoardingEvent
import com.torlavel.social.viewmodel.onboarding.OnboardingViewModel

class ActivateClickAction(
    private val haptic: HapticFeedback,
    private val viewModel: OnboardingViewModel,
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        viewModel.onEvent(OnBoardingEvent.OnBackPressed)
        navController.navigateWithDefaultDelay(destination = OnboardingLoadingRoute)
    }
}
