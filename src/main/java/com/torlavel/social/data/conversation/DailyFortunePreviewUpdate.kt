/*
 * Forwards the already normalized preview text, with the requesting owner's user id as the
 * expected owner, to the DAO update and returns its nullable list item.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.ConversationListItemEntity

internal suspend fun ConversationRepository.updateDailyFortunePreview(
    requestOwnerUserId: String,
    normalizedPreviewText: String,
): ConversationListItemEntity? =
    conversationDao.updateDailyFortunePreviewIfCurrentOwner(
        expectedOwnerUserId = requestOwnerUserId,
        previewText = normalizedPreviewText,
    )
