/*
 * Forwards the normalized agent id and avatar URL, with the requesting owner's user id as the
 * expected owner, to the DAO update and returns the nullable list item it yields.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.ConversationListItemEntity

internal suspend fun ConversationRepository.updateMainTaraAvatar(
    requestOwnerUserId: String,
    normalizedAgentId: String,
    normalizedAvatarUrl: String,
): ConversationListItemEntity? =
    conversationDao.updateMainTaraAvatarIfCurrentOwner(
        expectedOwnerUserId = requestOwnerUserId,
        agentId = normalizedAgentId,
        headUrl = normalizedAvatarUrl,
    )
