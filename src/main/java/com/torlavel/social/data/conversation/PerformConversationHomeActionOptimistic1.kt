/*
 * Starts an optimistic home action by handing the target's room item id, the action, its id and
 * the current user to the DAO.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.ConversationHomeActionCommit
import com.torlavel.social.model.conversation.ConversationHomeAction

/**
 * The commit may be null; this function passes the DAO's result through without checking it.
 */
private suspend fun ConversationRepository.performConversationHomeActionOptimistic1(
    target: FormalConversationHomeActionTarget,
    action: ConversationHomeAction,
    actionId: String,
): ConversationHomeActionCommit? = conversationDao.beginHomeAction(
    target.roomItemId,
    action,
    actionId,
    target.currentUserId,
)
