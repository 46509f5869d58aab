package com.torlavel.social.data.local.entities

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import app.social.model.Image as ImageInfo

/**
 * Room entity caching demand feed cards.
 * One row per card, linked to a UserProfileEntity via ownerUserId.
 */
@Entity(
    tableName = "demand_feeds",
    indices = [Index(value = ["ownerUserId"], unique = true)]
)
/**
 * The unique index on ownerUserId allows at most one cached card per owner, so inserting a second
 * card for the same user fails or replaces per the DAO's conflict strategy. cachedDemand defaults
 * to empty, which the mapper treats as no demand.
 */
data class DemandFeedEntity(
    @PrimaryKey
    val cardId: String,
    val ownerUserId: String,           // FK -> UserProfileEntity.userID conceptually
    val recContent: String,
    val draftMessage: String,
    val batchId: String,
    val expireTime: Long,
    val insertTime: Long = System.currentTimeMillis(),
    val cachedDemand: String = "",       // UserDemand text
    val cachedDemandDesc: String = "",   // UserDemand expanded description
    val cachedDemandImages: List<ImageInfo> = emptyList(), // UserDemand image info
    val cachedDemandSnapshotId: String = "", // UserDemand snapshot ID
    val cachedDemandRiskDisposition: Int? = null // Risk disposition type value
)
