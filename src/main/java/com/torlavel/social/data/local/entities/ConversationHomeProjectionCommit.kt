/*
 * Pairs a list item with its request sequence and the commit source.
 */
package com.torlavel.social.data.local.entities

data class ConversationHomeProjectionCommit(
    val requestSequence: Long,
    val item: ConversationListItemEntity,
    val source: ConversationHomeProjectionCommitSource,
)
