/*
 * Room table keeping at most one lastUrgeTime row per userId, since userId is the primary key.
 */
package com.torlavel.social.data.local.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "urge_update_record")
data class UrgeUpdateRecordEntity(
    @PrimaryKey val userId: String,
    val lastUrgeTime: Long
)
