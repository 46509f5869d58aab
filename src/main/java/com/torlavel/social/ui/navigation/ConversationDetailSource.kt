/*
 * Lists the three serializable sources a conversation detail screen can be opened from.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

/**
 * 会话详情页的进入来源。
 */
@Serializable
enum class ConversationDetailSource {
    MessageList,
    ConversationSearch,
    HelpingList,
}
