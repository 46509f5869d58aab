/*
 * Enumerates the three outcomes recorded as a persist receipt's persistResult.
 */
package com.torlavel.social.data.conversation

enum class ConversationRelationshipPersistResult {
    Replaced,
    Cleared,
    PersistFailed
}
