package com.torlavel.social.data.local.entities

import androidx.room.Embedded
import androidx.room.Relation
import com.torlavel.social.model.AgentType
import com.torlavel.social.model.foundation.toRiskInfo
import app.social.model.DemandFeedCard
import app.social.model.UserDemand

/**
 * Relational join between demand feed cards and their associated user/agent data.
 */
data class DemandFeedWithDetails(
    @Embedded val feed: DemandFeedEntity,

    @Relation(
        parentColumn = "ownerUserId",
        entityColumn = "userID"
    )
    val userProfile: UserProfileEntity?,

    @Relation(
        parentColumn = "ownerUserId",
        entityColumn = "userId"
    )
    val agentConfigs: List<AgentConfigEntity>?
) {
    fun toDomainModel(): DemandFeedCard? {
        val profileEntity = userProfile ?: return null
        val ownerProfile = profileEntity.toDomainModel() ?: return null
        // Only a config whose agentType equals AgentType.Social.value is used, and if several
        // match, the first in the list wins.
        val agentConfigEntity = agentConfigs
            ?.firstOrNull { it.agentType == AgentType.Social.value }
            ?: return null
        val socialAgentConfig = agentConfigEntity.toDomainModel() ?: return null
        // An empty cachedDemand, the entity's default value, also drops the card.
        if (feed.cachedDemand.isEmpty()) return null

        // The stored disposition Int goes through toRiskInfo to restore the demand's risk info.
        val demand = UserDemand(
            demand = feed.cachedDemand,
            desc = feed.cachedDemandDesc,
            images = feed.cachedDemandImages,
            snapshotId = feed.cachedDemandSnapshotId,
            riskInfo = feed.cachedDemandRiskDisposition.toRiskInfo(),
        )

        return DemandFeedCard(
            cardId = feed.cardId,
            demand = demand,
            ownerProfile = ownerProfile,
            ownerAgent = socialAgentConfig,
            recContent = feed.recContent,
            draftMessage = feed.draftMessage,
            batchId = feed.batchId,
            expireTime = feed.expireTime,
        )
    }
}
