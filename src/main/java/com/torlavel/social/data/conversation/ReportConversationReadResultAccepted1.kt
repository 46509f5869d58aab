/*
 * Writes a server inbox state onto a local home item only through a revision-checked DAO update,
 * and puts the result in a shared holder.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.ConversationListItemEntity
import com.torlavel.social.model.conversation.MarkConversationReadResponseData
import kotlin.jvm.internal.Ref

internal suspend fun ConversationRepository.reportConversationReadResultAccepted1(
    accountUserId: String,
    committedHomeItem: Ref.ObjectRef<ConversationListItemEntity?>,
    localItem: ConversationListItemEntity,
    response: MarkConversationReadResponseData,
) {
    // The DAO compares against the revision read from localItem, and its result, even null,
    // replaces whatever the holder held before.
    committedHomeItem.element = conversationDao.applyInboxStateIfActionRevision(
        itemId = localItem.itemId,
        actionRevision = localItem.localActionRevision,
        inboxState = response.inboxState,
    )
}
