package com.torlavel.social.viewmodel.conversation

internal data class ConversationReplyRecallNotice(
    val sessionId: String,
    val messageId: String,
)
