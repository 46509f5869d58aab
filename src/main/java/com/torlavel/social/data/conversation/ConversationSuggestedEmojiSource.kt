package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.ConversationMessage

/**
 * Pairs a message id with the check a message must pass to supply suggested emoji.
 */
class ConversationSuggestedEmojiSource internal constructor(
    internal val messageId: String,
    internal val isEligible: (ConversationMessage) -> Boolean,
)
