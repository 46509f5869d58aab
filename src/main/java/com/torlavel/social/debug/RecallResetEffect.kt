/*
 * Compose disposable effect result that passes its trigger to the recall demo state's resetPhase
 * when disposed, that is, when the effect leaves composition or its keys change.
 */
package com.torlavel.social.debug

import androidx.compose.runtime.DisposableEffectResult
import com.torlavel.social.ui.screens.conversation.recall.ConversationRecallDemoState

internal class RecallResetEffect(
    private val state: ConversationRecallDemoState,
    private val trigger: Any,
) : DisposableEffectResult {
    override fun dispose() {
        state.resetPhase(trigger)
    }
}
