package com.torlavel.social.data

import app.profile.ConversationVisibility
import app.profile.ViewerContext
import com.torlavel.social.data.local.entities.DemandFeedWithDetails
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits one card per feed row, so an empty list emits an empty list.
 */
internal class ProjectionCardsMapCollector<T>(
    private val downstream: FlowCollector<List<TaraHelpProjectionCard>>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        downstream.emit(
            (value as List<DemandFeedWithDetails>).map { feed ->
                val card = feed.toDomainModel()
                // A row whose domain model is null still yields a card, marked not visible;
                // visibility is checked for an anonymous viewer.
                TaraHelpProjectionCard(
                    cardId = feed.feed.cardId,
                    expireTime = safeEpochSecondsToMillis(feed.feed.expireTime),
                    visibleInCurrentSurface = card != null && ConversationVisibility.canViewConversation(
                        targetUserId = card.ownerProfile.userID,
                        riskInfo = card.demand.riskInfo,
                        viewerContext = ViewerContext.AnonymousViewer
                    )
                )
            }
        )
    }
}
