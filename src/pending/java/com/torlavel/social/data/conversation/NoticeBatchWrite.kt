/*
 * Writes a notice batch for one owner and checks that owner before and after the work. It runs the
 * queued home writes, prunes the committed home items, resolves each message's sender from its
 * session's list-item members, and commits the resolved messages.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.toConversationListItem
import com.torlavel.social.model.conversation.ConversationMappers

internal suspend fun ConversationRepository.writeNoticeBatch(
    owner: String,
    batch: ConversationNoticeBatch,
) {
    ensureNoticeBatchOwner(owner)
    batch.homeWrites.forEach { write -> write() }
    // Keep only committed items that are still top-level (no parent item).
    batch.committedHomeItems.keys.toList().forEach { itemId ->
        batch.committedHomeItems[itemId] =
            conversationDao.getListItemById(itemId)?.takeIf {
                it.parentItemId.isNullOrBlank()
            } ?: run {
                // Items the DAO no longer returns are dropped too; looping over a copied key list
                // lets the map change during the loop.
                batch.committedHomeItems.remove(itemId)
                // Skips the assignment, so the removed key is not put back.
                return@forEach
            }
    }
    val resolvedMessages = batch.messages.map { candidate ->
        val members = conversationDao
            .getListItemBySessionId(candidate.sessionId)
            ?.toConversationListItem()
            ?.chatState
            ?.members
            .orEmpty()
        ConversationMappers.withResolvedSender(
            message = candidate,
            ownerUserId = owner,
            members = members,
        )
    }
    commitInboundMessages(
        owner,
        resolvedMessages,
        true,
        true,
    )
    ensureNoticeBatchOwner(owner)
}
