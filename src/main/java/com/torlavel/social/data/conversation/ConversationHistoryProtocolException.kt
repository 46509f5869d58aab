/*
 * Unchecked error with a fixed message about a page conflicting with local coverage.
 */
package com.torlavel.social.data.conversation

class ConversationHistoryProtocolException : IllegalStateException(
    "Conversation history page conflicts with confirmed local coverage",
)
