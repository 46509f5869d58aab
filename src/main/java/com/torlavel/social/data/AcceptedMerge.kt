/*
 * Writes one fetched page of moment feed cards into the local database, returning false and
 * writing nothing when the signed-in user no longer matches the expected owner. Moments are
 * upserted first; then the cards are ranked and either replace the filter's cards (first page) or
 * are appended (follow-up page). Unreferenced retained moments are then pruned, and the page state
 * is updated while keeping its per-filter read markers.
 */
package com.torlavel.social.data

import com.torlavel.social.data.local.entities.MomentFeedPageStateEntity
import com.torlavel.social.data.local.entities.toEntity
import com.torlavel.social.model.ListMomentFeedRespData
import com.torlavel.social.model.MomentFeedFilter
import app.social.model.MomentFeedCard

internal suspend fun MomentFeedRepository.acceptedMerge(
    expectedOwnerUserId: String?,
    validCards: List<MomentFeedCard>,
    requestCursor: String?,
    filter: MomentFeedFilter,
    data: ListMomentFeedRespData,
    now: Long,
    contextId: String,
): Boolean {
    // A null expected owner skips this check, while a missing profile fails it whenever an owner
    // is expected.
    if (expectedOwnerUserId != null && db.userDao().getCurrentUserProfile()?.userID != expectedOwnerUserId) {
        return false
    }
    if (validCards.isNotEmpty()) {
        momentDao.upsertMomentsPreservingContext(
            validCards.map { it.moment.toEntity(contextId) },
        )
    }
    // A follow-up page continues numbering after the cards already stored for this filter.
    val startPosition = if (requestCursor.isNullOrBlank()) 0 else momentFeedDao.getCardCountForFilter(filter.value)
    // Ranks continue from startPosition, so with 20 stored cards a follow-up page of three gets
    // ranks 20, 21 and 22. A dispatch session id is looked up only for moments not explicitly
    // marked as not sent.
    val cardEntities = validCards.mapIndexed { index, card ->
        card.toEntity(
            filter = filter,
            rank = startPosition + index,
            pageCursor = requestCursor,
            updatedAt = now,
            dispatchSessionId = card.moment.takeUnless { isDispatchTaraExplicitlyNotSent(it) }?.let { moment ->
                momentFeedDao.getDispatchSessionId(moment.momentId)
            },
        )
    }
    if (requestCursor.isNullOrBlank()) {
        momentFeedDao.replaceCardsForFilter(filter.value, cardEntities)
    } else if (cardEntities.isNotEmpty()) {
        momentFeedDao.insertCards(cardEntities)
    }
    // Pruning runs after the card writes, so it sees this page's cards.
    momentDao.pruneUnreferencedMomentFeedRetainedMoments()
    val previousPageState = momentFeedDao.getPageState(filter.value)
    // Cursor, hasMore and lastRefreshAt come from this response; the remaining fields carry over,
    // with lastEnterAt defaulting to 0.
    momentFeedDao.upsertPageState(
        MomentFeedPageStateEntity(
            filter = filter.value,
            cursor = data.cursor,
            hasMore = data.hasMore,
            lastRefreshAt = now,
            lastEnterAt = previousPageState?.lastEnterAt ?: 0L,
            lastSeenMomentId = previousPageState?.lastSeenMomentId,
            displayRedDotSuppressStateSeq = previousPageState?.displayRedDotSuppressStateSeq,
        ),
    )
    return true
}
