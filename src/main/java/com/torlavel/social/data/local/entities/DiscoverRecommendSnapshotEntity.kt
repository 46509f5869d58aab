/*
 * Room table holding one row per owner with recommendation timing, and parent to that owner's
 * recommend items.
 */
package com.torlavel.social.data.local.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "discover_recommend_snapshots")
data class DiscoverRecommendSnapshotEntity(
    @PrimaryKey val ownerUserId: String,
    val recommendInterval: Long,
    val nextRecommendTime: Long,
    val cachedAt: Long,
)
