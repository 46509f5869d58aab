/*
 * Applies a server's mark-read response to one inbox item inside an account-scoped write and
 * returns the entity the write committed. The write object stores its DAO result in a shared Ref,
 * and this class reads that Ref only after the write reports success.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.ConversationListItemEntity
import com.torlavel.social.model.conversation.MarkConversationReadResponseData
import kotlin.jvm.internal.Ref

internal class ConversationRepositoryMarkInboxItemRead(
    private val repository: ConversationRepository,
    private val requestOwnerUserId: String,
    private val itemId: String,
    private val localItem: ConversationListItemEntity,
    private val response: MarkConversationReadResponseData
) {
    suspend operator fun invoke(): ConversationListItemEntity? {
        val committedHomeItem = Ref.ObjectRef<ConversationListItemEntity?>()
        return if (
            repository.executeAccountScopedConversationWrite(
                requestOwnerUserId = requestOwnerUserId,
                write = ConversationRepositoryMarkInboxItemReadAccepted(
                    committedHomeItem = committedHomeItem,
                    repository = repository,
                    itemId = itemId,
                    localItem = localItem,
                    response = response,
                )
            )
        ) {
            // The element can still be null when the DAO returned null.
            committedHomeItem.element
        } else {
            // When the account-scoped write reports false, nothing written is returned.
            null
        }
    }
}
