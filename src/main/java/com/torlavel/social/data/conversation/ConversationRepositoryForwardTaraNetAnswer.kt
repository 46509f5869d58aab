/*
 * Forwards an answer message from a source session to a target conversation through the remote
 * data source, then stores the outcome locally and returns it as a Conversation. Before the
 * network call it snapshots list-item versions, prepares quick emoji tracking for a non-direct
 * forward to a known user, and checks that the requesting owner is still current. After a
 * successful response it normalizes senders and persists the target conversation, its messages and
 * the source message in one owner-scoped write. It then caches the relationship container and
 * submits it as relationship authority. Exceptions thrown while mapping the response become
 * failures of the returned Result.
 */
package com.torlavel.social.data.conversation

import com.android.cs_service.track.EntryType
import com.torlavel.social.data.local.entities.ConversationHomeRefreshActionSnapshot
import com.torlavel.social.data.local.entities.toConversationListItem
import com.torlavel.social.data.local.entities.toEntity
import com.torlavel.social.model.conversation.Conversation
import com.torlavel.social.model.conversation.ShareConversationTarget
import com.torlavel.social.data.local.entities.ConversationListItemEntity
import com.torlavel.social.model.conversation.ConversationMappers
import com.torlavel.social.model.conversation.ConversationMessage
import java.util.concurrent.CancellationException

internal suspend fun ConversationRepository.forwardTaraNetAnswerBody(
    directChat: Boolean,
    targetUserId: String?,
    requestOwnerUserId: String,
    sourceSessionId: String,
    sourceMsgId: String,
    answerId: String,
    messageLimit: Int
): Result<Conversation> {
    // Taken before any network work, so the later write can compare each list item against the
    // version it had when this request started.
    val versionSnapshots = conversationDao.getHomeRefreshActionSnapshots()
        .associateBy(ConversationHomeRefreshActionSnapshot::itemId)

    // A quick emoji session is resolved only for a non-direct forward with a known target user;
    // otherwise it stays null and every quick emoji step below is skipped.
    val quickEmojiTargetSessionId = if (directChat || targetUserId == null) {
        null
    } else {
        resolveQuickEmojiShareSession(
            target = ShareConversationTarget(
                entryId = targetUserId,
                entryType = EntryType.User.value
            ),
            ownerUserId = requestOwnerUserId,
            null
        )
    }
    // Captured before sending so that a failed send can still record its boundary against this
    // earlier state.
    val beforeSend = quickEmojiTargetSessionId?.let { sessionId ->
        captureQuickEmojiBeforeSend(requestOwnerUserId, sessionId)
    }

    // Checked after the local lookups but before the remote call, so a forward made under a
    // switched account is never sent.
    if (!isOutgoingOwnerCurrent(requestOwnerUserId)) {
        return Result.failure(ConversationAccountScopeChangedException())
    }
    val response = remoteDataSource.forwardTaraNetAnswer(
        sourceSessionId = sourceSessionId,
        sourceMsgId = sourceMsgId,
        answerId = answerId,
        directChat = directChat,
        messageLimit = messageLimit
    )
    // A failed quick emoji forward still records a send boundary, unless the failure is a
    // cancellation.
    response.exceptionOrNull()?.let { failure ->
        if (!directChat && failure !is CancellationException && quickEmojiTargetSessionId != null) {
            recordQuickEmojiAcceptedSendBoundary(
                requestOwnerUserId,
                quickEmojiTargetSessionId,
                beforeSend
            )
        }
    }
    // Only fresh, non-direct forwards feed the quick emoji message tracking.
    val remote = response.getOrNull()
        ?.takeIf { !directChat && !it.alreadyForwarded }
    remote?.let {
        recordQuickEmojiHttpMessages(requestOwnerUserId, it.messagePage.messages)
    }
    return response.mapCatching { data ->
        val targetEntity = data.conversation.toEntity()
        val targetConversation = targetEntity.toConversationListItem()
        // If sender-kind resolution throws, the server's messages are kept unchanged rather than
        // failing the whole forward.
        val normalizedMessages = runCatching {
            resolveSenderKinds(
                data.messagePage.messages,
                targetConversation.chatState?.members.orEmpty()
            )
        }.getOrDefault(data.messagePage.messages)
        // Senders of the source message are resolved against the locally cached source
        // conversation's members; if that conversation is not cached, an empty member list is
        // used.
        val resolvedSourceMessage = data.sourceMessage?.let { sourceMessage ->
            val sourceConversation = conversationDao.getListItemBySessionId(sourceSessionId)
                ?.toConversationListItem()
            ConversationMappers.withResolvedSender(
                sourceMessage,
                requestOwnerUserId,
                sourceConversation?.chatState?.members.orEmpty()
            ).toEntity()
        }
        // The target conversation, its messages and the source message are stored in one
        // owner-scoped write, against the list versions seen at request start.
        var committedConversation: ConversationListItemEntity? = null
        executeAccountScopedConversationWrite(requestOwnerUserId) { ownerUserId ->
            committedConversation = conversationDao.persistConversationResponseIfCurrentOwner(
                ownerUserId = ownerUserId,
                candidate = targetEntity,
                refreshStartSnapshot = versionSnapshots[targetEntity.itemId],
                messages = normalizedMessages.map(ConversationMessage::toEntity),
                sessionSummary = null,
                botDailyUsageAwardKey = null,
                forwardSourceMessage = resolvedSourceMessage,
            )
        }
        // If no entity was committed, the result is treated as an owner change and the Result
        // becomes a failure.
        val committed = committedConversation ?: throw ConversationAccountScopeChangedException()
        // The result uses the committed list item and the normalized messages, not the raw server
        // copies.
        val forwarded = data.copy(
            conversation = committed.toConversationListItem(),
            messagePage = data.messagePage.copy(messages = normalizedMessages)
        )
        // The container returned here is used both for the authority submission and for the
        // returned Conversation.
        val cachedRelationshipContainer = cacheRelationshipContainer(
            eventOwnerUserId = requestOwnerUserId,
            sessionId = forwarded.conversation.chatState?.sessionId,
            containerPayload = forwarded.relationshipContainer,
            members = forwarded.conversation.chatState?.members.orEmpty()
        )
        submitRelationshipAuthority(
            eventOwnerUserId = requestOwnerUserId,
            sessionId = forwarded.conversation.chatState?.sessionId,
            fallbackPeerUserId = null,
            members = forwarded.conversation.chatState?.members.orEmpty(),
            authoritativeContainer = cachedRelationshipContainer,
            source = ConversationRelationshipAuthoritySource.Enter
        )
        // A null legacyInboxItemIds from the response becomes an empty list.
        Conversation(
            listItem = forwarded.conversation,
            messagePage = forwarded.messagePage,
            relationshipContainer = cachedRelationshipContainer,
            legacyInboxItemIds = forwarded.legacyInboxItemIds.orEmpty()
        )
    }
}
