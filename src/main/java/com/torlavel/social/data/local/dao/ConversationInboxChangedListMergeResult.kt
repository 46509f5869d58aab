/*
 * Result of mergeInboxChangedListItems: rows written, plus the stored times that made other rows
 * stale.
 */
package com.torlavel.social.data.local.dao

import com.torlavel.social.data.local.entities.ConversationListItemEntity

data class ConversationInboxChangedListMergeResult(
    val persistedItems: List<ConversationListItemEntity>,
    val staleEventVersionsByItemId: Map<String, Long>,
    val staleRowUpdateTimesByItemId: Map<String, Long> = emptyMap()
)
