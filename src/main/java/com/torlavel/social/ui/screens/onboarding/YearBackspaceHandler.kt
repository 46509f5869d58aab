/*
 * Removes the last character of the year field when invoked: it first requests focus for the year
 * field, then sends a year-changed event with the shortened text taken from the state given at
 * construction.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

import com.torlavel.social.viewmodel.onboarding.OnBoardingEvent
import com.torlavel.social.viewmodel.onboarding.OnboardingUiState
import com.torlavel.social.viewmodel.onboarding.OnboardingViewModel

internal class YearBackspaceHandler(
    val uiState: OnboardingUiState,
    val viewModel: OnboardingViewModel,
    val yearFocus: FocusRequester,
) : () -> Unit {
    override fun invoke() {
        // Focus is requested even when the year is empty, and a failed request is ignored.
        runCatching {
            yearFocus.requestFocus()
        }
        if (uiState.year.text.isNotEmpty()) {
            // For example "199" becomes "19" with the cursor at index 2, so the next digit is
            // appended.
            val y =
                uiState.year.text
                    .dropLast(1)
            viewModel.onEvent(
                OnBoardingEvent.OnYearChanged(
                    year = TextFieldValue(
                        text = y,
                        selection = TextRange(y.length)
                    )
                )
            )
        }
    }
}
