/*
 * Returns the committed home items of a notice batch, without their item-id keys.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.ConversationListItemEntity

internal fun ConversationRepository.noticeBatchCommittedItems(
    batch: ConversationNoticeBatch,
): Collection<ConversationListItemEntity> = batch.committedHomeItems.values
