/*
 * Enumerates the four outcomes of persisting a relationship avatar.
 */
package com.torlavel.social.data.conversation

enum class ConversationRelationshipAvatarPersistResult {
    UpdatedExisting,
    MissingRow,
    NoAvatarOrNoMatch,
    PersistFailed,
}
