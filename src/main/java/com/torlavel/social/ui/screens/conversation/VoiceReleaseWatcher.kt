/*
 * Endless pointer loop that calls stopVolcVoiceInput each time an event contains a pointer going
 * from pressed to released. It returns only when the enclosing coroutine is cancelled.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel

internal class VoiceReleaseWatcher(
    private val viewModel: ConversationDetailViewModel
) {
    suspend fun AwaitPointerEventScope.awaitRelease() {
        while (true) {
            // The Final pass runs after the other passes, and the pressed flags are unaffected by
            // consumption, so releases are seen even when other handlers consumed the event.
            val event = awaitPointerEvent(PointerEventPass.Final)
            val anyPreviouslyPressedAndReleased = event.changes.any {
                it.previousPressed && !it.pressed
            }
            // Several pointers released in one event give a single stop call, and each later
            // release event gives another.
            if (anyPreviouslyPressedAndReleased) {
                viewModel.stopVolcVoiceInput()
            }
        }
    }
}
