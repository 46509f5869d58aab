package com.torlavel.social.data.local.entities

/**
 * The home rows as stored after a merge.
 */
data class ConversationHomeMergeResult(
    val persistedItems: List<ConversationListItemEntity>,
)
