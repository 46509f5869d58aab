/*
 * Carries the inputs for opening a read-only legacy conversation, including an optional search hit
 * located by message id and sequence number.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.LegacyConversationReadonlyHeaderKind
import com.torlavel.social.ui.navigation.ConversationDetailSource

/**
 * Every field has a default, so callers set any subset; headerKind falls back to Message.
 */
data class LegacyConversationReadonlyOpenSpec(
    val sessionId: String? = null,
    val inboxItemId: String? = null,
    val description: String? = null,
    val headerKind: LegacyConversationReadonlyHeaderKind = LegacyConversationReadonlyHeaderKind.Message,
    val returnToConversationSessionId: String? = null,
    val searchTargetMessageId: String? = null,
    val searchTargetSeq: Long? = null,
    val source: ConversationDetailSource? = null,
)
