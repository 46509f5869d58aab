package com.torlavel.social.ui.screens.conversation

import app.social.model.DemandFeedCard as DemandFeed

/** To-chat button click handler for one Tara help feed item. */
private class DemandFeedToChatClick(
    private val onToChatClick: (DemandFeed) -> Unit,
    private val demandFeed: DemandFeed,
) : () -> Unit {
    /**
     * Passes the whole bound feed item rather than an id to the handler.
     */
    override fun invoke() = onToChatClick(demandFeed)
}
