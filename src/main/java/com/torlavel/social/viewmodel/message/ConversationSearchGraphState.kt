/*
 * Holds the whole search state: one primary page, one page per secondary type, message-hit pages
 * keyed by session id, and a primary focus flag.
 */
package com.torlavel.social.viewmodel.message

import com.torlavel.social.model.message.MessageSearchSecondaryType

data class ConversationSearchGraphState(
    val primary: ConversationSearchPageState = ConversationSearchPageState(),
    val secondaryPages: Map<MessageSearchSecondaryType, ConversationSearchPageState> = emptyMap(),
    val messageHitsBySession: Map<String, ConversationSearchPageState> = emptyMap(),
    val shouldRequestPrimaryFocus: Boolean = true
)
