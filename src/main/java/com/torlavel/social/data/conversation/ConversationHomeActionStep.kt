/*
 * Applies a server reply for a home action to the stored conversation row, but only while the same
 * user is still signed in. The DAO call gets the optimistic commit's local action revision as its
 * expected revision, so the reply is matched to the revision the optimistic write produced.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.ConversationHomeActionCommit
import com.torlavel.social.data.local.entities.ConversationListItemEntity
import com.torlavel.social.model.conversation.ConversationInboxState
import com.torlavel.social.model.conversation.InboxRef
import kotlin.jvm.internal.Ref

/**
 * The reply state and inbox arrive in Ref.ObjectRef holders, and only their current element values
 * are read, once, at the DAO call.
 */
internal suspend fun ConversationRepository.conversationHomeActionStep(
    target: FormalConversationHomeActionTarget,
    actionId: String,
    optimistic: ConversationHomeActionCommit,
    responseInboxState: Ref.ObjectRef<ConversationInboxState>,
    responseInbox: Ref.ObjectRef<InboxRef?>
): ConversationListItemEntity? {
    // Skip applying the response when the signed-in user has changed meanwhile
    val resolvedCurrentUserId = currentUserIdProvider.currentUserId().normalizedUserId()
    if (resolvedCurrentUserId != target.currentUserId) return null
    // userId reuses target.currentUserId, which the check above has just proven equal to the
    // normalized current id.
    return conversationDao.applyHomeActionResponse(
        conversationId = target.roomItemId,
        actionId = actionId,
        expectedRevision = optimistic.item.localActionRevision,
        remoteInboxState = responseInboxState.element,
        userId = target.currentUserId,
        inboxRef = responseInbox.element
    )
}
