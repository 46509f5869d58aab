package com.torlavel.social.viewmodel.conversation

/**
 * Real-chat history pagination UI metadata.
 */
data class ConversationMessagePageUiState(
    val hasMore: Boolean,
    val sessionLastSeq: Long,
)
