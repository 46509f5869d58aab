/*
 * Passes every edit of the input text to the view model. If voice listening is active, it first
 * toggles voice input and gives a long-press haptic.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.State
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel

private class VolcVoiceTextChangeHandler(
    private val haptic: HapticFeedback,
    private val viewModel: ConversationDetailViewModel,
    private val volcVoiceListening: State<Boolean>,
) : (String) -> Unit {
    override fun invoke(newText: String) {
        // When not listening, only the text change is forwarded. When listening, the toggle
        // happens before the new text reaches the view model.
        if (volcVoiceListening.value) {
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            viewModel.toggleVolcVoiceInput()
        }
        viewModel.onInputTextChange(newText)
    }
}
