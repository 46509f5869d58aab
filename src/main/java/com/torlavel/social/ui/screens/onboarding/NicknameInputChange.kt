/*
 * Handles each nickname edit. The text is truncated and checked for special characters, the shared
 * notice and flag states are updated for the screen, and the result goes to the view model as a
 * nickname-changed event.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.torlavel.social.utils.applyTextTransform
import com.torlavel.social.utils.containsSpecialChar
import com.torlavel.social.utils.truncateToWidth
import com.torlavel.social.viewmodel.onboarding.OnBoardingEvent
import com.torlavel.social.viewmodel.onboarding.OnboardingUiState
import com.torlavel.social.viewmodel.onboarding.OnboardingViewModel

class NicknameInputChange(
    private val uiState: OnboardingUiState,
    private val viewModel: OnboardingViewModel,
    private val notice: MutableState<String>,
    private val containsSpecialChar: MutableState<Boolean>
) : (TextFieldValue) -> Unit {
    override fun invoke(textFieldValue: TextFieldValue) {
        // While savingStatus is 1, the edit is dropped, so neither the states nor the view model
        // change.
        if (uiState.savingStatus == 1) return
        val newValue = applyTextTransform(textFieldValue) { value ->
            val newValue = value.truncateToWidth(10, null)
            // The notice is cleared on every edit, so a warning disappears once the text is valid
            // again.
            notice.value = ""
            val contains = newValue.containsSpecialChar()
            containsSpecialChar.value = contains
            if (contains && notice.value.isEmpty()) {
                notice.value = "不可包含@<>/等无效字符"
            }
            newValue
        }
        viewModel.onEvent(OnBoardingEvent.OnNicknameChanged(newValue))
    }
}
