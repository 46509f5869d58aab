/*
 * Room row of feed state per filter: the filter key allows one row each, holding a hasNew flag and
 * optional extras.
 */
package com.torlavel.social.data.local.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "moment_feed_filter_states")
data class MomentFeedFilterStateEntity(
    @PrimaryKey val filter: Int,
    val hasNew: Boolean,
    val avatarUrls: List<String>? = null,
    val stateSeq: Long? = null,
    val lastMomentId: String? = null,
    val updatedAt: Long
)
