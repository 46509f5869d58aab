/*
 * Carries one conversation home action with its revision and sequence markers. The defaults
 * describe a settled envelope with no action and no hidden sequence.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.ConversationHomeAction

data class ConversationActionEnvelope(
    val revision: Long = 0L,
    val actionId: String? = null,
    val actionType: ConversationHomeAction? = null,
    val settled: Boolean = true,
    val baseLastSeq: Long = 0L,
    val hiddenAtSeq: Long? = null
)
