/*
 * Reports the tap-chat guide step as finished to the view model's event handler.
 * DiscoverChatClickAction launches it after a chat tap.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.ui.screens.discover.DiscoverGuideStep
import com.torlavel.social.viewmodel.discover.DiscoverEvent
import com.torlavel.social.viewmodel.discover.DiscoverViewModel

internal class DiscoverTapChatGuideAction(
    private val viewModel: DiscoverViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.onEvent(DiscoverEvent.OnGuideStepFinished(DiscoverGuideStep.TAP_CHAT))
    }
}
