/*
 * Room table holding at most one demand row per userId, with its description, image list, snapshot
 * reference and optional prompt and risk value; isActive defaults to true.
 */
package com.torlavel.social.data.local.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import app.social.model.Image as ImageInfo

@Entity(tableName = "user_demand")
data class UserDemandEntity(
    @PrimaryKey val userId: String,
    val demand: String,
    val desc: String,
    val images: List<ImageInfo>,
    val prompt: String? = null,
    val snapshotId: String,
    val riskDisposition: Int? = null,
    val isActive: Boolean = true
)
