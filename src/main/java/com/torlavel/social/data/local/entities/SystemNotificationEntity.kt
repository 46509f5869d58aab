/*
 * Stores each user's system notifications; the composite key lets one notificationId exist under
 * several users.
 */
package com.torlavel.social.data.local.entities

import androidx.room.Entity
import androidx.room.Index

/**
 * The index covers lookups that filter by owner and use position.
 */
@Entity(
    tableName = "system_notifications",
    primaryKeys = ["ownerUserId", "notificationId"],
    indices = [Index(value = ["ownerUserId", "position"])]
)
data class SystemNotificationEntity(
    val ownerUserId: String,
    val notificationId: String,
    val position: Long,
    val content: String,
    val hasUnread: Boolean,
    val createTimeMs: Long,
    val updateTimeMs: Long
)
