/*
 * Handles edits of the birth year field: values up to four characters go to the view model, and a
 * complete four-digit year moves focus to the month field.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.input.TextFieldValue

import com.torlavel.social.viewmodel.onboarding.OnBoardingEvent
import com.torlavel.social.viewmodel.onboarding.OnboardingViewModel

internal class BirthYearInputHandler(
    val viewModel: OnboardingViewModel,
    val monthFocus: FocusRequester,
) : (TextFieldValue) -> Unit {
    override fun invoke(nv: TextFieldValue) {
        if (nv.text.length <= 4) {
            viewModel.onEvent(
                event = OnBoardingEvent.OnYearChanged(
                    year = nv
                )
            )
            // Typing "1998" sends the event and then jumps to the month field; "199" only sends
            // the event.
            if (nv.text.length == 4) {
                runCatching {
                    monthFocus.requestFocus()
                }
            }
        }
    }
}
