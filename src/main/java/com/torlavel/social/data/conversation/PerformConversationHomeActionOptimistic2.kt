/*
 * Collects the list rows affected by a home action commit.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.ConversationHomeActionCommit
import com.torlavel.social.data.local.entities.ConversationListItemEntity

/**
 * A null commit gives an empty list, a null item or parent is dropped, and item comes before
 * parent.
 */
private fun performConversationHomeActionOptimistic2(
    commit: ConversationHomeActionCommit?,
): List<ConversationListItemEntity> = listOfNotNull(commit?.item, commit?.parentItem)
