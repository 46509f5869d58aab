/*
 * Room table recording which event ids each owner user has processed, and when.
 */
package com.torlavel.social.data.local.entities

import androidx.room.Entity
import androidx.room.Index

@Entity(
    tableName = "conversation_processed_notices",
    primaryKeys = ["ownerUserId", "eventId"],
    indices = [Index(value = ["processedAtMs"])],
)
data class ConversationProcessedNoticeEntity(
    val ownerUserId: String,
    val eventId: String,
    val processedAtMs: Long,
)
