/*
 * Represents a relationship container snapshot as either absent or present with its container, so
 * callers can tell the two apart by type.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.RelationshipContainer

sealed interface ConversationRelationshipContainerSnapshot {
    object Absent : ConversationRelationshipContainerSnapshot

    data class Present(val container: RelationshipContainer) : ConversationRelationshipContainerSnapshot
}
