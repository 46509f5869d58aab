/*
 * Lifecycle observer that invalidates and cancels pending conversation navigation when the
 * screen's owner pauses or stops, using a LifecycleInvalidator.
 */
package com.torlavel.social.ui.screens

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.torlavel.social.viewmodel.message.MessageViewModel

internal class MessageLifecycleObserver(
    private val pendingConversationNavigation: InvalidationJobHolder,
    private val viewModel: MessageViewModel,
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Only ON_PAUSE and ON_STOP act. Every other event, ON_DESTROY included, passes through
        // with no effect.
        if (event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_STOP) {
            pendingConversationNavigation.invalidateAndCancelPending(LifecycleInvalidator(viewModel))
        }
    }
}
