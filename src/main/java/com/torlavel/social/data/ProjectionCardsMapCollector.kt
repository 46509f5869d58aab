/*
 * Maps each emitted list of feed rows to projection cards, one per row in the same order. Each
 * card records the card id, the expiry in milliseconds and whether an anonymous viewer may see the
 * conversation.
 */
package com.torlavel.social.data

import app.profile.ConversationVisibility
import app.profile.ViewerContext
import com.torlavel.social.data.local.entities.DemandFeedWithDetails
import kotlinx.coroutines.flow.FlowCollector

internal class ProjectionCardsMapCollector<T>(
    private val downstream: FlowCollector<List<TaraHelpProjectionCard>>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        downstream.emit(
            (value as List<DemandFeedWithDetails>).map { feed ->
                val card = feed.toDomainModel()
                TaraHelpProjectionCard(
                    cardId = feed.feed.cardId,
                    expiresAtMs = safeEpochSecondsToMillis(feed.feed.expireTime),
                    visibleInTaraHelp = card != null && ConversationVisibility.canViewConversation(
                        ownerUserId = card.ownerProfile.userID,
                        riskInfo = card.demand.riskInfo,
                        viewerContext = ViewerContext.AnonymousViewer
                    )
                )
            }
        )
    }
}

/** Epoch seconds to milliseconds, clamped instead of overflowing. */
private fun safeEpochSecondsToMillis(seconds: Long): Long = when {
    // For example, 5 becomes 5000; a value above Long.MAX_VALUE / 1000 would overflow when
    // multiplied, so it becomes Long.MAX_VALUE.
    seconds > Long.MAX_VALUE / 1000L -> Long.MAX_VALUE
    seconds < Long.MIN_VALUE / 1000L -> Long.MIN_VALUE
    else -> seconds * 1000L
}
