/*
 * Serves as the write run by the account-scoped conversation write, applying the response's inbox
 * state for one item and handing the DAO result back through the shared Ref.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.ConversationListItemEntity
import com.torlavel.social.model.conversation.MarkConversationReadResponseData
import kotlin.jvm.internal.Ref

internal class ConversationRepositoryMarkInboxItemReadAccepted(
    private val committedHomeItem: Ref.ObjectRef<ConversationListItemEntity?>,
    private val repository: ConversationRepository,
    private val itemId: String,
    private val localItem: ConversationListItemEntity,
    private val response: MarkConversationReadResponseData
) : suspend (String) -> Unit {
    override suspend operator fun invoke(
        accountScopeUserId: String
    ) {
        // The DAO receives the local action revision captured before the request, and whatever it
        // returns, including null, overwrites the Ref.
        committedHomeItem.element = repository.conversationDao.applyInboxStateIfActionRevision(
            itemId = itemId,
            actionRevision = localItem.localActionRevision,
            inboxState = response.inboxState,
        )
    }
}
