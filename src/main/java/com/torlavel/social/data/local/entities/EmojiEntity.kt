/*
 * Room table of emojis, holding exactly one row per emojiId.
 */
package com.torlavel.social.data.local.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "emojis")
data class EmojiEntity(
    @PrimaryKey val emojiId: String,
    val name: String,
    val emojiUrl: String,
    val quickReply: Boolean,
)
