/*
 * Converts an inbox-changed event's list items to entities and hands
 * commitExternalHomeMutationLocked three things: a DAO merge of those entities, a selector for
 * persisted items without a parent, and the deferred home batch. This applies to a whole list the
 * same root filter that persistedStateItems applies to a single state merge result.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.dao.ConversationInboxChangedListMergeResult
import com.torlavel.social.data.local.entities.toEntity
import com.torlavel.social.model.conversation.CBConversationListItem

internal suspend fun ConversationRepository.mergeInboxChangedListItemsLocked(
    event: ConversationNoticeEvent.InboxChanged,
    deferredHome: ConversationNoticeBatch
): ConversationInboxChangedListMergeResult {
    // Entities are built once, before the commit call, so the mutate lambda only runs the DAO
    // merge.
    val entities = event.listItems.map(CBConversationListItem::toEntity)
    return commitExternalHomeMutationLocked(
        mutate = {
            conversationDao.mergeInboxChangedListItems(
                items = entities,
                updatedAtMs = event.eventTimeMs
            )
        },
        persistedRootItems = { result ->
            // Keep only root items, i.e. those without a parent.
            result.persistedItems.filter { persisted ->
                persisted.parentItemId.isNullOrBlank()
            }
        },
        deferredHome = deferredHome
    )
}
