package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel

/**
 * Detaches the visibility observer and, if the owner is still resumed, reports the conversation
 * hidden for this owner key.
 */
internal class ConversationVisibilityDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val viewModel: ConversationDetailViewModel,
    private val conversationVisibilityOwner: Any
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
        // Report the conversation as hidden if the owner is still resumed; a pause already did so.
        if (owner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            viewModel.onConversationVisibilityChanged(conversationVisibilityOwner, false)
        }
    }
}
