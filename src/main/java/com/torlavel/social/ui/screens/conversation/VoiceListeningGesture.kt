/*
 * Pointer-input handler that watches for pointer releases and stops voice input, but only if voice
 * listening is on when the handler starts.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope
import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel

internal class VoiceListeningGesture(
    private val volcVoiceListening: State<Boolean>,
    private val viewModel: ConversationDetailViewModel
) {
    suspend fun PointerInputScope.handleVoiceGesture() {
        // The flag is read once on entry, so turning listening on later does not start watching
        // within this call.
        if (!readBooleanState(volcVoiceListening)) return
        awaitPointerEventScope {
            VoiceReleaseWatcher(viewModel).run { awaitRelease() }
        }
    }
}
