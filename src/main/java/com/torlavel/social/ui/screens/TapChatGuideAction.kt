/*
 * Finishes the tap-chat guide step half a second after it is called, and as a suspend function it
 * must run inside a coroutine.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.ui.screens.discover.DiscoverGuideStep
import com.torlavel.social.viewmodel.discover.DiscoverEvent
import com.torlavel.social.viewmodel.discover.DiscoverViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class TapChatGuideAction(
    private val viewModel: DiscoverViewModel
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // This suspends the caller's coroutine for 500 ms, and if that coroutine is cancelled
        // during the wait the event is never sent.
        delay(500L)
        viewModel.onEvent(DiscoverEvent.OnGuideStepFinished(DiscoverGuideStep.TAP_CHAT))
    }
}
