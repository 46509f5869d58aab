/*
 * Handles each edit to the more-info field. The new value goes through a text transform that calls
 * truncateToWidth with 1000 and null, and the result is sent to the view model as a more-info
 * text-changed event.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.compose.ui.text.input.TextFieldValue
import com.torlavel.social.utils.applyTextTransform
import com.torlavel.social.utils.truncateToWidth
import com.torlavel.social.viewmodel.onboarding.OnBoardingEvent
import com.torlavel.social.viewmodel.onboarding.OnboardingViewModel

private class MoreInfoTextChangeLambda(
    private val viewModel: OnboardingViewModel,
) : (TextFieldValue) -> Unit {
    override fun invoke(value: TextFieldValue) {
        val newValue =
            applyTextTransform(value) {
                it.truncateToWidth(1000, null)
            }
        viewModel.onEvent(OnBoardingEvent.OnMoreInfoTextChanged(newValue))
    }
}
