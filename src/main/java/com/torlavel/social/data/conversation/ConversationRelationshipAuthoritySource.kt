/*
 * Lists relationship authority sources, each carrying a fixed logging string.
 */
package com.torlavel.social.data.conversation

enum class ConversationRelationshipAuthoritySource(val logValue: String) {
    Enter("enter"),
    RelationshipWs("relationship_ws"),
    MessageUpsert("message_upsert"),
}
