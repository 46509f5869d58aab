/*
 * Saves demand feed cards locally. Each card's owner profile and agent config are written first,
 * and the card becomes an entity that keeps any stored draft message. All entities then go to one
 * refresh call with the user id to keep.
 */
package com.torlavel.social.data

import app.social.model.DemandFeedCard
import com.torlavel.social.data.local.entities.toEntity

class FetchDemandFeedsAction(
    private val feeds: List<DemandFeedCard>,
    private val repository: SocialRepository,
    private val keepUserId: String
) {

    suspend operator fun invoke() {
        val entities = feeds.map { card ->
            val ownerUserId = card.ownerProfile.userID
            with(repository.localUserDao) {
                // Profile and agent rows are stored under the repository's current user id, not
                // under keepUserId.
                insertOrUpdateUserProfile(
                    card.ownerProfile.toEntity(repository.curUserId)
                )
                insertOrUpdateAgentConfig(
                    card.ownerAgent.toEntity(repository.curUserId)
                )
            }
            val entity = card.toEntity()
            // Keep the draft message of a card that is already stored locally
            val existing = repository.db.demandFeedDao().getByCardId(entity.cardId)
            if (existing != null) {
                entity.copy(draftMessage = existing.draftMessage)
            } else {
                entity
            }
        }
        repository.db.demandFeedDao().refreshFeeds(
            entities,
            keepUserId
        )
    }
}
