/*
 * Sends the typed text through the view model. Before that, it stops active voice listening with a
 * haptic cue and bumps a token that forces the list to scroll.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SendTextWithAutoScrollHandler(
    private val haptic: HapticFeedback,
    private val viewModel: ConversationDetailViewModel,
    private val coroutineScope: CoroutineScope,
    private val volcVoiceListening: State<Boolean>,
    private val forceAutoScrollToken: MutableState<Int>,
) : (String) -> Unit {
    override fun invoke(currentText: String) {
        // The toggle and haptic run only while voice listening is active, and always before the
        // send is started.
        if (volcVoiceListening.value) {
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            viewModel.toggleVolcVoiceInput()
        }
        // Incrementing changes the value every time, so code watching the token reacts even when
        // the same text is sent twice.
        forceAutoScrollToken.value++
        coroutineScope.launch {
            // The send runs in a coroutine, so invoke returns before sending finishes.
            viewModel.sendText(currentText)
        }
    }
}
