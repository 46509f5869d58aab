/*
 * Holds the emoji page's clear sequences and hidden source message ids.
 */
package com.torlavel.social.data.conversation

data class ConversationQuickEmojiPageSnapshot(
    val entryClearSeq: Long? = null,
    val pendingClearSeq: Long? = null,
    val hiddenSourceMessageIds: Set<String> = emptySet()
)
