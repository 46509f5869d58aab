package com.torlavel.social.data.conversation

/**
 * Thrown when no suggested emoji source can be used.
 */
class ConversationSuggestedEmojiSourceUnavailableException :
    IllegalStateException("Suggested emoji source is unavailable")
