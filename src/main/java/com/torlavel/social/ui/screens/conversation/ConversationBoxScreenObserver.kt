/*
 * Lifecycle observer that collapses an expanded conversation row once the screen stops, if the
 * swipe controller is enabled.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.torlavel.social.viewmodel.conversation.ConversationRowExpansionController

/** Closes an expanded row when the lifecycle reaches ON_STOP. */
private class ConversationBoxScreenObserver(
    private val swipeState: ConversationRowExpansionController
) : LifecycleEventObserver {
    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event
    ) {
        // All other events are ignored, so a row stays expanded through pauses that stop short of
        // ON_STOP.
        if (event == Lifecycle.Event.ON_STOP && swipeState.enabled) {
            swipeState.collapseRow()
        }
    }
}
