/*
 * An immutable snapshot of a read-only conversation: its title, messages and members, plus
 * optional session, user and inbox ids and history-paging fields.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ConversationMember
import com.torlavel.social.model.conversation.ConversationMessage

/**
 * Only title and messages must be given. Members default to an empty list and every other field to
 * null, so historyHasMore can hold true, false or null.
 */
data class LegacyConversationReadonlyConversation(
    val title: String,
    val messages: List<ConversationMessage>,
    val members: List<ConversationMember> = emptyList(),
    val continueTargetUserId: String? = null,
    val continueSessionId: String? = null,
    val continueInboxItemId: String? = null,
    val settingsSessionId: String? = null,
    val settingsTargetUserId: String? = null,
    val profileTargetUserId: String? = null,
    val historyHasMore: Boolean? = null,
    val historySessionLastSeq: Long? = null
)
