package com.torlavel.social.ui.screens.conversation

import app.social.model.DemandFeedCard as DemandFeed

/** User-avatar click handler for one Tara help feed item. */
private class DemandFeedUserAvatarClick(
    private val onUserAvatarClick: (String) -> Unit,
    private val demandFeed: DemandFeed,
) : () -> Unit {
    /**
     * Only the owner's user id reaches the handler, not the feed item itself.
     */
    override fun invoke() = onUserAvatarClick(demandFeed.ownerProfile.userID)
}
