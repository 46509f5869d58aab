/*
 * Builds the home preview of a shared conversation from its message list. The newest message with
 * non-blank text wins, and failing that, the newest card carrying a share. The chosen message's
 * ids, seq and creation time are copied, and its preview text comes from ConversationMappers.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.ConversationContent
import com.torlavel.social.model.conversation.ConversationMappers
import com.torlavel.social.model.conversation.ConversationMessage

data class ConversationShareHomePreview(
    val sessionId: String,
    val msgId: String,
    val seq: Long?,
    val createTimeMs: Long,
    val text: String,
)

/**
 * 选取最近一条非空文本消息作为首页预览，没有时退而取最近一条带分享的卡片消息；
 * 都没有或预览文本为空时返回 null。
 */
internal fun buildConversationShareHomePreview(
    messages: List<ConversationMessage>,
    currentUserId: String,
): ConversationShareHomePreview? {
    val preferred = messages.lastOrNull { message ->
        val text = (message.content as? ConversationContent.ConversationText)?.text
        // isNotBlank rejects whitespace-only text, so a message of spaces falls through to the
        // card search.
        text != null && text.isNotBlank()
    } ?: messages.lastOrNull { message ->
        (message.content as? ConversationContent.ConversationCard)?.share != null
    } ?: return null

    return when (val content = preferred.content) {
        is ConversationContent.ConversationText,
        is ConversationContent.ConversationCard,
        -> {
            // Mapped preview text may still be blank; then the whole function returns null, with
            // no fallback to another message.
            val text = ConversationMappers.contentPreviewText(content, currentUserId)
                .takeIf { it.isNotBlank() }
                ?: return null
            ConversationShareHomePreview(
                sessionId = preferred.sessionId,
                msgId = preferred.msgId,
                seq = preferred.seq,
                createTimeMs = preferred.createTimeMs,
                text = text,
            )
        }
        else -> null
    }
}
