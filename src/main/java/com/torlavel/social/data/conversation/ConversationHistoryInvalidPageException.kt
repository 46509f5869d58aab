/*
 * Internal IllegalStateException subtype carrying one fixed message and no cause.
 */
package com.torlavel.social.data.conversation

internal class ConversationHistoryInvalidPageException :
    IllegalStateException("Conversation history page cannot establish a safe local window")
