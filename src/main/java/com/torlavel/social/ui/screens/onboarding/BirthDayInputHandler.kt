/*
 * Forwards each edit of the birth day field to the view model as a day-changed event.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.compose.ui.text.input.TextFieldValue

import com.torlavel.social.viewmodel.onboarding.OnBoardingEvent
import com.torlavel.social.viewmodel.onboarding.OnboardingViewModel

internal class BirthDayInputHandler(
    val viewModel: OnboardingViewModel,
) : (TextFieldValue) -> Unit {
    override fun invoke(nv: TextFieldValue) {
        // Edits longer than two characters are not forwarded, so the field keeps its old value; a
        // third digit typed into "12" is dropped.
        if (nv.text.length <= 2) {
            viewModel.onEvent(
                event = OnBoardingEvent.OnDayChanged(
                    day = nv
                )
            )
        }
    }
}
