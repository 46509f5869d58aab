/*
 * Click action that sends a gender selection with value 1 to the onboarding view model.
 */
package com.torlavel.social.ui.screens.onboarding

import com.torlavel.social.viewmodel.onboarding.OnBoardingEvent
import com.torlavel.social.viewmodel.onboarding.OnboardingViewModel

internal class SelectGenderOneAction(
    val viewModel: OnboardingViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onEvent(event = OnBoardingEvent.OnGenderSelect(gender = 1))
    }
}
