/*
 * Field-for-field conversions between the emoji row, the chat Emoji model and the API EmojiData.
 * EmojiData converts only to Emoji, so API data reaches the database through toEmoji followed by
 * toEntity.
 */
@file:JvmName("EmojiEntityKt")

package com.torlavel.social.data.local.entities

import com.torlavel.app_api.entity.EmojiData

import app.chat.model.Emoji

fun EmojiEntity.toEmoji(): Emoji = Emoji(
    emojiId = emojiId,
    name = name,
    emojiUrl = emojiUrl,
    quickReply = quickReply
)

fun Emoji.toEntity(): EmojiEntity = EmojiEntity(
    emojiId = emojiId,
    name = name,
    emojiUrl = emojiUrl,
    quickReply = quickReply
)

fun EmojiData.toEmoji(): Emoji = Emoji(
    emojiId = emojiId,
    name = name,
    emojiUrl = emojiUrl,
    quickReply = quickReply
)
