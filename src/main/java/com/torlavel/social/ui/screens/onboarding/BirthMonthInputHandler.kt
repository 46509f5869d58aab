/*
 * Handles edits of the birth month field: accepted values go to the view model, and a full
 * two-digit month then moves focus on to the day field.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.input.TextFieldValue

import com.torlavel.social.viewmodel.onboarding.OnBoardingEvent
import com.torlavel.social.viewmodel.onboarding.OnboardingViewModel

internal class BirthMonthInputHandler(
    val viewModel: OnboardingViewModel,
    val dayFocus: FocusRequester,
) : (TextFieldValue) -> Unit {
    override fun invoke(nv: TextFieldValue) {
        if (nv.text.length <= 2) {
            viewModel.onEvent(
                event = OnBoardingEvent.OnMonthChanged(
                    month = nv
                )
            )
            if (nv.text.length == 2) {
                // A focus failure, such as a requester not attached to any field, is swallowed so
                // the month edit still stands.
                runCatching {
                    dayFocus.requestFocus()
                }
            }
        }
    }
}
