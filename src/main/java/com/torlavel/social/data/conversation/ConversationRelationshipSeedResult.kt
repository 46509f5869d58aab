/*
 * Lists the three outcomes a conversation relationship seed attempt can report.
 */
package com.torlavel.social.data.conversation

internal enum class ConversationRelationshipSeedResult {
    Seeded,
    Ignored,
    PersistFailed,
}
