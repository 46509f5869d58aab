/*
 * Holds one history row; only the ids, title and peer name are required, and sessionId may be
 * null.
 */
package com.torlavel.social.viewmodel.conversation

data class ConversationLegacyHistoryEntry(
    val legacyInboxItemId: String,
    val sessionId: String?,
    val title: String,
    val peerName: String,
    val avatarUrl: String? = null,
    val previewLines: List<String> = emptyList(),
    val sortTimeMs: Long = 0L,
    val kind: ConversationLegacyHistoryKind = ConversationLegacyHistoryKind.Message,
)
