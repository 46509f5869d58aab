/*
 * Pairs a relationship container snapshot with a relationship container progress value that may be
 * null.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.RelationshipContainer

internal data class CachedRelationshipState(
    val snapshot: ConversationRelationshipContainerSnapshot,
    val progress: RelationshipContainer?
)
