/*
 * Immutable data for one conversation message: its identity, sender, content, delivery status,
 * layout choices and which reply or content actions are allowed.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ConversationContent
import com.torlavel.social.model.conversation.ConversationMessageStatus
import com.torlavel.social.model.conversation.ConversationReplyRef
import com.torlavel.social.model.conversation.ConversationSenderKind
import com.torlavel.social.model.conversation.ConversationTextProjection
import app.chat.model.Emoji

/**
 * Only id, text, contentDescription, isMine and createTimeMs are required; unless given, content
 * wraps text as ConversationText and copyText equals text. Those defaults are computed only when
 * the object is constructed, so copy(text = "hi") keeps the old content and copyText, and they
 * must be passed as well if they should follow the new text. Equality compares every field,
 * including the suggestedEmojis list.
 */
data class ConversationMessageUiState(
    val id: String,
    val sessionId: String = "",
    val seq: Long? = null,
    val text: String,
    val content: ConversationContent = ConversationContent.ConversationText(text),
    val contentDescription: String,
    val isMine: Boolean,
    val createTimeMs: Long,
    val senderKind: ConversationSenderKind = ConversationSenderKind.System,
    val senderId: String? = null,
    val senderOwnerUserId: String? = null,
    val senderName: String? = null,
    val avatarUrl: String? = null,
    val replyTo: ConversationReplyRef? = null,
    val status: ConversationMessageStatus = ConversationMessageStatus.Normal,
    val statusLabel: String? = null,
    val noticeType: Int? = null,
    val crossChatUnsafe: Boolean = false,
    val localImageUri: String? = null,
    val remoteImageSourceConfirmed: Boolean = false,
    val messageGeneration: Long = 0L,
    val useFullWidthLayout: Boolean = false,
    val projectionKind: ConversationMessageProjectionKind = ConversationMessageProjectionKind.Normal,
    val blockedRenderMode: ConversationBlockedRenderMode? = null,
    val copyText: String? = text,
    val textProjection: ConversationTextProjection? = null,
    val canReply: Boolean = true,
    val canUseContentActions: Boolean = true,
    val recallNotice: ConversationRecallNotice? = null,
    val suggestedEmojis: List<Emoji> = emptyList()
)
