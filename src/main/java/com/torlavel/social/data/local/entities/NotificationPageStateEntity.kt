/*
 * Room row for notification paging state, one row per owner user and kind pair.
 */
package com.torlavel.social.data.local.entities

import androidx.room.Entity

/**
 * The composite key lets each user keep separate cursors per kind.
 */
@Entity(
    tableName = "notification_page_states",
    primaryKeys = ["ownerUserId", "kind"],
)
data class NotificationPageStateEntity(
    val ownerUserId: String,
    val kind: Int,
    val nextCursor: String?,
    val hasMore: Boolean,
    val committedGeneration: Long = 0,
    val lastFullRefreshAtMs: Long,
)
