/*
 * Removes the last character of the month field when invoked, first moving focus there, by sending
 * a month-changed event built from the month text in the state given at construction.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

import com.torlavel.social.viewmodel.onboarding.OnBoardingEvent
import com.torlavel.social.viewmodel.onboarding.OnboardingUiState
import com.torlavel.social.viewmodel.onboarding.OnboardingViewModel

internal class MonthBackspaceHandler(
    val uiState: OnboardingUiState,
    val viewModel: OnboardingViewModel,
    val monthFocus: FocusRequester,
) : () -> Unit {
    override fun invoke() {
        // Focus moves even when there is nothing to delete, and a failed focus request is ignored.
        runCatching {
            monthFocus.requestFocus()
        }
        if (uiState.month.text.isNotEmpty()) {
            // For example "07" becomes "0", and the cursor is set after it at index 1 so further
            // typing appends.
            val m =
                uiState.month.text
                    .dropLast(1)
            viewModel.onEvent(
                OnBoardingEvent.OnMonthChanged(
                    month = TextFieldValue(
                        text = m,
                        selection = TextRange(m.length)
                    )
                )
            )
        }
    }
}
