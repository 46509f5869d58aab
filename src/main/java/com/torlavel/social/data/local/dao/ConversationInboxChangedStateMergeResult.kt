/*
 * Result of mergeInboxChangedState: the written row, or the newer stored event time.
 */
package com.torlavel.social.data.local.dao

import com.torlavel.social.data.local.entities.ConversationListItemEntity

data class ConversationInboxChangedStateMergeResult(
    val persistedItem: ConversationListItemEntity?,
    val staleEventVersion: Long?
)
