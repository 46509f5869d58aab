/*
 * Forwards the conversation screen lifecycle to the view model as visibility changes keyed by
 * conversationVisibilityOwner: resume reports visible, while pause or stop report hidden.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel

internal class ConversationVisibilityObserver(
    private val viewModel: ConversationDetailViewModel,
    private val conversationVisibilityOwner: Any,
    private val isMainTaraAgentChat: Boolean
) : LifecycleEventObserver {
    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event
    ) {
        when (event) {
            // Only the visible report carries isMainTaraAgentChat; the hidden report passes just
            // the owner and false.
            Lifecycle.Event.ON_RESUME -> viewModel.onConversationVisibilityChanged(
                conversationVisibilityOwner,
                true,
                isMainTaraAgentChat
            )
            // Both pause and stop report hidden, so the view model can receive hidden twice in a
            // row for one owner.
            Lifecycle.Event.ON_PAUSE,
            Lifecycle.Event.ON_STOP -> viewModel.onConversationVisibilityChanged(
                conversationVisibilityOwner,
                false
            )
            else -> Unit
        }
    }
}
