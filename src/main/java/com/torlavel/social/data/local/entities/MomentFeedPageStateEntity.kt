/*
 * Room row storing paging and visit state for a moment feed, one row per filter.
 */
package com.torlavel.social.data.local.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Defaults describe a feed never loaded: hasMore true, times zero.
 */
@Entity(tableName = "moment_feed_page_states")
data class MomentFeedPageStateEntity(
    @PrimaryKey
    val filter: Int,
    val cursor: String? = null,
    val hasMore: Boolean = true,
    val lastRefreshAt: Long = 0,
    val lastEnterAt: Long = 0,
    val lastSeenMomentId: String? = null,
    val displayRedDotSuppressStateSeq: Long? = null,
)
