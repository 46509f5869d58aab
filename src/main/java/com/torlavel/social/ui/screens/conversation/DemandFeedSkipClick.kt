package com.torlavel.social.ui.screens.conversation

import app.social.model.DemandFeedCard as DemandFeed

/** Skip click handler for one Tara help feed item. */
private class DemandFeedSkipClick(
    private val onSkipClick: (DemandFeed) -> Unit,
    private val demandFeed: DemandFeed,
) : () -> Unit {
    /**
     * Binds the item at construction, so each click reports the feed it was created for.
     */
    override fun invoke() = onSkipClick(demandFeed)
}
