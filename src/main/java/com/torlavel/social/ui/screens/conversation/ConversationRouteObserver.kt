/*
 * Keeps the view model's reply recall child route coverage flag in step with the screen lifecycle:
 * resume always clears it, and pause or stop hand the decision to the supplied updateCoverage
 * callback.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel

internal class ConversationRouteObserver(
    private val viewModel: ConversationDetailViewModel,
    private val updateCoverage: () -> Unit
) : LifecycleEventObserver {
    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event
    ) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> viewModel.setReplyRecallChildRouteCovered(false)
            // Runs on both pause and stop, so the callback can be invoked twice in one trip to the
            // background.
            Lifecycle.Event.ON_PAUSE,
            Lifecycle.Event.ON_STOP -> updateCoverage()
            else -> Unit
        }
    }
}
