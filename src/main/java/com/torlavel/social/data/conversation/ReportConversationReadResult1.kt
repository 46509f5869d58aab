/*
 * Applies a mark-read response to a local home item inside an account-scoped write and returns the
 * row the write committed.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.ConversationListItemEntity
import com.torlavel.social.model.conversation.MarkConversationReadResponseData
import kotlin.jvm.internal.Ref

private suspend fun ConversationRepository.reportConversationReadResult1(
    requestOwnerUserId: String,
    localItem: ConversationListItemEntity,
    response: MarkConversationReadResponseData,
): ConversationListItemEntity? {
    // The block's result is not used to return the row, so this holder carries it out; it starts
    // as null.
    val committedHomeItem = Ref.ObjectRef<ConversationListItemEntity?>()
    // If the write is refused or the block never runs, the holder stays null.
    val committed = executeAccountScopedConversationWrite(requestOwnerUserId) { accountUserId ->
        reportConversationReadResultAccepted1(accountUserId, committedHomeItem, localItem, response)
    }
    // Null when the account-scoped write was not accepted.
    return if (committed) committedHomeItem.element else null
}
