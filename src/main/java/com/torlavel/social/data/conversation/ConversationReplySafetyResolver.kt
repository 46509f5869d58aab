/*
 * Masks reply previews that point at chat messages, based on the status of the message being
 * replied to. Non-chat replies and replies to Normal messages come back unchanged. Recalled
 * targets get the recall text, and every other status, including null, gets the blocked text.
 */
package com.torlavel.social.data.conversation

import com.android.cs_service.track.EntryType
import com.torlavel.social.model.conversation.ConversationMessageStatus
import com.torlavel.social.model.conversation.ConversationReplyRef

const val BLOCKED_MESSAGE_SAFE_TEXT = "\u4f60\u7684Tara\u5403\u6389\u4e86\u8fd9\u6761\u6d88\u606f"
const val RECALLED_REPLY_PREVIEW_TEXT = "\u5f15\u7528\u5185\u5bb9\u5df2\u64a4\u56de"

class ConversationReplySafetyResolver {
    fun isChatMessageReply(replyTo: ConversationReplyRef): Boolean =
        replyTo.targetEntryType == EntryType.ChatMsg.value

    fun sanitize(
        replyTo: ConversationReplyRef,
        targetStatus: ConversationMessageStatus?,
    ): ConversationReplyRef {
        // Only chat-message targets are subject to masking.
        if (!isChatMessageReply(replyTo)) return replyTo
        val safeText = when (targetStatus) {
            ConversationMessageStatus.Normal -> return replyTo
            ConversationMessageStatus.Recalled -> RECALLED_REPLY_PREVIEW_TEXT
            else -> BLOCKED_MESSAGE_SAFE_TEXT
        }
        // Only previewText changes, and the other reply fields are carried over.
        return replyTo.copy(previewText = safeText)
    }
}
