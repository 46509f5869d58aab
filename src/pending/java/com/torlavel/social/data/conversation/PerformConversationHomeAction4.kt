/*
 * Sends the server side of a home action through commitExternalHomeMutation, which is given a
 * mutation step and a matching rollback step.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.ConversationHomeActionCommit
import com.torlavel.social.data.local.entities.ConversationListItemEntity
import com.torlavel.social.model.conversation.ConversationInboxState
import com.torlavel.social.model.conversation.InboxRef
import kotlin.jvm.internal.Ref

/**
 * The two holders let the mutation report the response inbox state and inbox back to the caller;
 * the result, possibly null, comes from commitExternalHomeMutation.
 */
private suspend fun ConversationRepository.performConversationHomeAction4(
    target: FormalConversationHomeActionTarget,
    actionId: String,
    optimistic: ConversationHomeActionCommit,
    responseInboxState: Ref.ObjectRef<ConversationInboxState?>,
    responseInbox: Ref.ObjectRef<InboxRef?>,
): ConversationListItemEntity? = commitExternalHomeMutation(
    mutate = performConversationHomeAction4Action1(target, actionId, optimistic, responseInboxState, responseInbox),
    rollback = performConversationHomeAction4Action2(),
)
