/*
 * Tells the view model that the realtime scroll with the given event id has been handled.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.interaction.InteractionViewModel

internal class RealtimeScrollAcknowledger(
    private val viewModel: InteractionViewModel
) : (Long) -> Unit {
    override fun invoke(eventId: Long) {
        viewModel.acknowledgeRealtimeScroll(eventId)
    }
}
