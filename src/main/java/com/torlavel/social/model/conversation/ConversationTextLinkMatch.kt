/*
 * Half-open range of a link match; its length is endExclusive minus start.
 */
package com.torlavel.social.model.conversation

data class ConversationTextLinkMatch(
    val start: Int,
    val endExclusive: Int
)
