package com.torlavel.social.viewmodel.conversation

/**
 * Holds a read-only lookup map of swipe projection fingerprints keyed by string.
 */
class MessageLookupHolder {
    /**
     * Starts empty and cannot be reassigned, so every lookup returns null.
     */
    val lookup: Map<String, ConversationSwipeProjectionFingerprint> = emptyMap()
}
