/*
 * Room table listing the users recommended to each owner, with each row tied to that owner's
 * snapshot row, so deleting the snapshot deletes its items. The primary key lets a target appear
 * only once per owner, and the unique index lets each position appear only once per owner.
 */
package com.torlavel.social.data.local.entities

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

@Entity(
    tableName = "discover_recommend_items",
    primaryKeys = ["ownerUserId", "targetUserId"],
    foreignKeys = [
        ForeignKey(
            entity = DiscoverRecommendSnapshotEntity::class,
            parentColumns = ["ownerUserId"],
            childColumns = ["ownerUserId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index(value = ["ownerUserId", "position"], unique = true)]
)
data class DiscoverRecommendItemEntity(
    val ownerUserId: String,
    val targetUserId: String,
    val position: Int,
    val recReason: String? = null,
    val canAutoConnect: Boolean = false,
    val batchId: String? = null,
)
