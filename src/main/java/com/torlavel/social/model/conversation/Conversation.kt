/*
 * Holds a conversation's list item and message page, plus an optional relationship container and
 * settings, and legacy inbox item IDs, which default to empty.
 */
package com.torlavel.social.model.conversation

data class Conversation(
    val listItem: ConversationListItem,
    val messagePage: ConversationMessagePage,
    val relationshipContainer: RelationshipContainer? = null,
    val settings: ConversationSettings? = null,
    val legacyInboxItemIds: List<String> = emptyList(),
) {
    companion object {
        @JvmStatic
        fun withRelationshipContainer(conversation: Conversation, relationshipContainer: RelationshipContainer?): Conversation {
            // The copy keeps every other field; passing null removes the container.
            return conversation.copy(relationshipContainer = relationshipContainer)
        }
    }
}
