package com.torlavel.social.viewmodel.conversation

/**
 * Paging facts of a loaded message page: whether older messages remain and the session's last seq.
 */
data class ConversationPageInfo(
    val hasMore: Boolean,
    val sessionLastSeq: Long?,
)
