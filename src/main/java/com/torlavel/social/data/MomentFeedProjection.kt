/*
 * Turns one filter's stored feed rows into a MomentFeedUiState. toUiState joins each card row to
 * its moment through the given map. It drops cards whose moment is absent or fails the visibility
 * check, and fills author fields with fallbacks. Paging fields come from pageState, and the red
 * dot comes from MomentFeedRedDotPolicy using the first stored card.
 */
package com.torlavel.social.data

import com.torlavel.social.data.local.entities.MomentEntity
import com.torlavel.social.data.local.entities.MomentFeedCardEntity
import com.torlavel.social.data.local.entities.MomentFeedFilterStateEntity
import com.torlavel.social.data.local.entities.MomentFeedPageStateEntity
import com.torlavel.social.data.local.entities.toMoment
import com.torlavel.social.model.MomentFeedFilter
import com.torlavel.social.model.UserInteractionType
import app.profile.ConversationVisibility
import app.profile.ViewerContext
import app.social.model.MomentFeedCardUiModel
import app.social.model.MomentFeedUiState

data class MomentFeedProjection(
    val filter: MomentFeedFilter,
    val cardEntities: List<MomentFeedCardEntity>,
    val filterState: MomentFeedFilterStateEntity?,
    val pageState: MomentFeedPageStateEntity?,
) {
    fun toUiState(momentById: Map<String, MomentEntity>): MomentFeedUiState {
        val cards =
            cardEntities.mapNotNull { card ->
                val moment = momentById[card.momentId]?.toMoment() ?: return@mapNotNull null
                // Visibility is always checked with ViewerContext.AnonymousViewer, whoever is
                // actually viewing; a card that fails is dropped.
                if (
                    !ConversationVisibility.canViewConversation(
                        riskInfo = moment.riskInfo,
                        viewerContext = ViewerContext.AnonymousViewer,
                        ownerUserId = moment.userId,
                    )
                ) {
                    return@mapNotNull null
                }
                // authorName falls back to authorUserId when null or blank. The dispatch counts as
                // sent if the card has a nonblank session id, or if the moment's DispatchTara
                // interaction has userInteracted true. For example, a null session id with
                // userInteracted true still gives true.
                MomentFeedCardUiModel(
                    moment = moment,
                    authorUserId = card.authorUserId,
                    authorName = card.authorName?.takeIf { it.isNotBlank() } ?: card.authorUserId,
                    authorAvatarUrl = card.authorAvatarUrl,
                    authorAgentId = card.authorAgentId.orEmpty(),
                    authorAgentType = card.authorAgentType ?: 0,
                    dispatchTaraSessionId = card.dispatchSessionId?.takeIf { it.isNotBlank() },
                    isDispatchTaraSent =
                        !card.dispatchSessionId.isNullOrBlank() ||
                            moment.interactionStatus?.get(UserInteractionType.DispatchTara.value)?.userInteracted == true,
                )
            }
        // Taken from the raw rows before filtering, so a first card dropped above still feeds the
        // red-dot seen check.
        val cursorCarrierMomentId = cardEntities.firstOrNull()?.momentId
        // With no pageState, nextCursor is null, hasMore is false and both timestamps are 0L.
        return MomentFeedUiState(
            filter = filter,
            cards = cards,
            redDot =
                MomentFeedRedDotPolicy.derive(
                    filterState = filterState,
                    pageState = pageState,
                    firstMomentId = cursorCarrierMomentId,
                ),
            nextCursor = pageState?.cursor,
            hasMore = pageState?.hasMore ?: false,
            lastRefreshAt = pageState?.lastRefreshAt ?: 0L,
            lastEnterAt = pageState?.lastEnterAt ?: 0L,
        )
    }
}
