/*
 * Defines the Room table row for one chat message. A row is keyed by its session and message id
 * together. Columns hold the message's text, image, emoji, card, forwarded-content, reply and
 * render-fallback data, and several of them store JSON as plain strings.
 */
package com.torlavel.social.data.local.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index

/**
 * Because the primary key is composite, the same msgId can appear once per session. The separate
 * msgId index lets lookups by id alone avoid a table scan. The (sessionId, seq) and (sessionId,
 * createTimeMs) indices cover range scans inside one session.
 */
@Entity(
    tableName = "conversation_messages",
    primaryKeys = ["sessionId", "msgId"],
    indices = [
        Index(value = ["msgId"]),
        Index(value = ["sessionId", "seq"]),
        Index(value = ["sessionId", "createTimeMs"]),
        Index(value = ["status"]),
        Index(value = ["updateVersion"])
    ]
)
/**
 * Kotlin defaults such as null or false only fill in values when the class is constructed in code.
 * Of all the columns, only emojiQuickReply also declares a SQL default of 0, so a row inserted
 * without that column reads back as false.
 */
data class ConversationMessageEntity(
    val msgId: String,
    val sessionId: String,
    val seq: Long?,
    val senderId: String,
    val senderType: Int,
    val senderKind: String,
    val senderDisplayName: String?,
    val messageType: Int,
    val text: String?,
    val imageId: String?,
    val imageUrl: String?,
    val thumbUrl: String?,
    val imageWidth: Int?,
    val imageHeight: Int?,
    val localImageUri: String? = null,
    val remoteImageSourceConfirmed: Boolean = false,
    val emojiId: String?,
    val emojiName: String?,
    val emojiUrl: String?,
    val cardId: String?,
    val cardType: Int?,
    val cardToolType: Int? = null,
    val cardToolName: String? = null,
    val cardToolCallId: String? = null,
    val cardIsTaraNetResult: Boolean? = null,
    val cardTaraNetAnswerCount: Int? = null,
    val cardTaraNetAnswersJson: String? = null,
    val cardTarotQuestion: String? = null,
    val cardTarotSpread: Int? = null,
    val cardTarotCardsJson: String? = null,
    val cardTaraActionText: String? = null,
    val cardTaraActionType: Int? = null,
    val cardShareJson: String? = null,
    val conveyedTitle: String?,
    val conveyedMessages: List<String>?,
    val conveyedSessionId: String?,
    val replyJson: String?,
    val createTimeMs: Long,
    val updateTimeMs: Long?,
    val status: Int,
    val updateVersion: Long,
    val noticeType: Int? = null,
    val crossChatUnsafe: Boolean = false,
    val renderMinAndroidVersion: String? = null,
    val renderUnsupportedFallbackHidden: Boolean? = null,
    val renderUnsupportedFallbackText: String? = null,
    val hasRealtimeDeliveryEvidence: Boolean = false,
    @ColumnInfo(defaultValue = "0")
    val emojiQuickReply: Boolean = false,
    val extraJson: String? = null,
    val outgoingExtraJson: String? = null,
    val quickEmojiBeforeSendSeq: Long? = null
)
