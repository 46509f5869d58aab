package com.torlavel.social.data.local.entities

/**
 * The optimistic home-action write: the acted row and, when the row sits in a box, that box row.
 */
data class ConversationHomeActionCommit(
    val item: ConversationListItemEntity,
    val parentItem: ConversationListItemEntity?,
)
