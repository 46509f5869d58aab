/*
 * Tells the view model that the sliding-left guide step is done, as a no-argument callback, and
 * the view model's event handling decides what follows.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.ui.screens.discover.DiscoverGuideStep
import com.torlavel.social.viewmodel.discover.DiscoverEvent
import com.torlavel.social.viewmodel.discover.DiscoverViewModel

internal class SlidingLeftGuideAction(
    private val viewModel: DiscoverViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.onEvent(DiscoverEvent.OnGuideStepFinished(DiscoverGuideStep.SLIDING_LEFT))
    }
}
