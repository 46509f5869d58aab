@file:JvmName("DemandFeedEntityKt")

package com.torlavel.social.data.local.entities

import app.social.model.DemandFeedCard

/**
 * Convert DemandFeedCard to DemandFeedEntity.
 */
fun DemandFeedCard.toEntity() = DemandFeedEntity(
    cardId = this.cardId,
    ownerUserId = this.ownerProfile.userID,
    recContent = this.recContent ?: "",
    draftMessage = this.draftMessage ?: "",
    batchId = this.batchId ?: "",
    expireTime = this.expireTime,
    cachedDemand = this.demand.demand,
    cachedDemandDesc = this.demand.desc,
    cachedDemandImages = this.demand.images,
    cachedDemandSnapshotId = this.demand.snapshotId,
    cachedDemandRiskDisposition = this.demand.riskInfo?.dispositionType?.value,
)
