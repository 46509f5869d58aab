/*
 * Pairs a message id with a request id; data class equality compares both, so repeat requests for
 * one message differ.
 */
package com.torlavel.social.ui.screens.conversation

data class ConversationBlockedRevealScrollRequest(
    val requestId: Long,
    val messageId: String
)
