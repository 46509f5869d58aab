/*
 * Room table holding a clear sequence number, one row per owner user and session.
 */
package com.torlavel.social.data.local.entities

import androidx.room.Entity

@Entity(
    tableName = "conversation_quick_emoji_state",
    primaryKeys = ["ownerUserId", "sessionId"],
)
data class ConversationQuickEmojiStateEntity(
    val ownerUserId: String,
    val sessionId: String,
    val clearSeq: Long,
)
