/*
 * Sends a configured "Add Tara" emoji from a profile to a target user's MutualTaraGroup
 * conversation, recording a pending local message before the network send. The flow runs in order:
 * validate input and emoji, resolve the outgoing owner, enter the conversation to get its session
 * id, capture quick-emoji state, get a message id, insert the pending row, then send. Each failure
 * after a session id is known marks the pending row retryable, so the conversation keeps a visible
 * failed message. All repository and sender work goes through injected suspend functions.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.Conversation
import com.torlavel.social.model.conversation.ConversationOpenSpec
import com.torlavel.social.model.conversation.SessionKind
import java.util.concurrent.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * Each dependency is a plain function, so the flow can be driven without a repository or sender;
 * currentTimeMs defaults to the wall clock and stamps the pending row's creation time.
 */
internal class ProfileAddTaraUseCase(
    private val enterConversation: suspend (
        ConversationOpenSpec,
        Int,
    ) -> Result<Conversation>,
    private val currentOwnerUserId: suspend () -> String?,
    private val captureBeforeSend: suspend (
        ownerUserId: String,
        sessionId: String,
    ) -> Long?,
    private val nextMessageId: suspend () -> Result<String>,
    private val sendEmoji: suspend (
        ownerUserId: String,
        sessionId: String,
        clientMessageId: String,
        emoji: ConversationAddTaraEmoji,
    ) -> Result<String>,
    private val insertPendingEmoji: suspend (
        ownerUserId: String,
        sessionId: String,
        clientMessageId: String,
        emoji: ConversationAddTaraEmoji,
        now: Long,
        capturedQuickEmojiBeforeSend: Long?,
    ) -> Result<Unit>,
    private val markPendingFailed: suspend (
        ownerUserId: String,
        sessionId: String,
        clientMessageId: String,
    ) -> Result<Unit>,
    private val addTaraEmojiProvider: ConversationAddTaraEmojiProvider,
    private val currentTimeMs: () -> Long = { System.currentTimeMillis() },
) {
    // Binds each function to ConversationRepository and ConversationMessageSender. The send's
    // canSend lambda re-checks that ownerUserId is still the current outgoing owner. Repository
    // results are mapped to Unit because only success or failure is used.
    constructor(
        conversationRepository: ConversationRepository,
        messageSender: ConversationMessageSender,
        addTaraEmojiProvider: ConversationAddTaraEmojiProvider,
    ) : this(
        enterConversation = { spec, pageSize ->
            conversationRepository.enterByOpenSpec(
                openSpec = spec,
                recentMessageLimit = pageSize,
            )
        },
        currentOwnerUserId = conversationRepository::currentOutgoingOwnerUserId,
        captureBeforeSend = { ownerUserId, sessionId ->
            conversationRepository.captureQuickEmojiBeforeSend(ownerUserId, sessionId)
        },
        nextMessageId = messageSender::nextMessageId,
        sendEmoji = { ownerUserId, sessionId, clientMessageId, emoji ->
            messageSender.sendEmoji(
                sessionId = sessionId,
                emojiId = emoji.emojiId,
                name = emoji.name,
                emojiUrl = emoji.emojiUrl,
                existingMsgId = clientMessageId,
                canSend = { conversationRepository.isOutgoingOwnerCurrent(ownerUserId) },
            )
        },
        insertPendingEmoji = { ownerUserId, sessionId, clientMessageId, emoji, now, capturedQuickEmojiBeforeSend ->
            conversationRepository.insertPendingOutgoingEmojiMessage(
                sessionId = sessionId,
                clientMessageId = clientMessageId,
                emojiId = emoji.emojiId,
                name = emoji.name,
                emojiUrl = emoji.emojiUrl,
                createdTimeMs = now,
                capturedQuickEmojiBeforeSend = capturedQuickEmojiBeforeSend,
                requiredOutgoingOwnerUserId = ownerUserId,
            ).map { Unit }
        },
        markPendingFailed = { ownerUserId, sessionId, clientMessageId ->
            conversationRepository.markMessageRetryableIfStillSending(
                sessionId = sessionId,
                clientMessageId = clientMessageId,
                requiredOutgoingOwnerUserId = ownerUserId,
            ).map { Unit }
        },
        addTaraEmojiProvider = addTaraEmojiProvider,
    )

    // Returns success only when sendEmoji succeeds; every other outcome is a failure, and
    // cancellation is rethrown rather than wrapped.
    suspend fun addByTargetUserId(targetUserId: String): Result<Unit> {
        if (targetUserId.isBlank()) {
            return Result.failure(IllegalArgumentException("targetUserId is blank"))
        }
        val emoji = addTaraEmojiProvider.getAddTaraEmoji()
            ?: return Result.failure(IllegalStateException("Add Tara emoji is not configured"))
        if (emoji.emojiId.isBlank()) {
            return Result.failure(IllegalStateException("Add Tara emoji id is blank"))
        }
        // The owner is resolved once and passed to every later step, so insert, send and mark all
        // require that same account.
        val ownerUserId = currentOwnerUserId()
            ?: return Result.failure(IllegalStateException("Outgoing account is unavailable"))
        val conversation = enterConversation(
            ConversationOpenSpec(
                sessionKind = SessionKind.MutualTaraGroup,
                targetUserId = targetUserId,
            ),
            PROFILE_ADD_TARA_MESSAGE_LIMIT,
        ).getOrElse { return Result.failure(it) }
        // A chat state that is missing, or that carries a blank session id, ends the flow before
        // anything is written.
        val sessionId = conversation.listItem.chatState?.sessionId?.takeIf { it.isNotBlank() }
            ?: return Result.failure(IllegalStateException("IM3 conversation session id is missing"))
        // Captured before the pending row exists and handed to insertPendingEmoji, so the stored
        // value reflects the state before this send.
        val capturedBeforeSend = captureBeforeSend(ownerUserId, sessionId)
        // If no message id can be issued, a local id is used instead, so the user still sees a
        // failed, retryable message while the original failure is returned.
        val clientMessageId = nextMessageId().getOrElse { failure ->
            if (failure is CancellationException) throw failure
            val pendingId = localFailedConversationMessageId()
            val inserted = insertPendingEmoji(
                ownerUserId,
                sessionId,
                pendingId,
                emoji,
                currentTimeMs(),
                capturedBeforeSend,
            )
            // Marking is skipped when the insert failed, since there is no row to update.
            if (inserted.isSuccess) {
                markPendingFailed(ownerUserId, sessionId, pendingId)
            }
            return Result.failure(failure)
        }
        // Catches cancellation thrown from the insert, the send or the mark inside onFailure, so
        // the pending row is marked in every cancelled path.
        return try {
            insertPendingEmoji(
                ownerUserId,
                sessionId,
                clientMessageId,
                emoji,
                currentTimeMs(),
                capturedBeforeSend,
            ).onFailure { failure ->
                if (failure is CancellationException) throw failure
                // A failed insert returns before sending, so no message goes out without a local
                // row.
                return Result.failure(failure)
            }
            // On a send failure the row is marked retryable first and only then is a cancellation
            // rethrown, which reaches the catch below and marks again.
            sendEmoji(ownerUserId, sessionId, clientMessageId, emoji).fold(
                onSuccess = { Result.success(Unit) },
                onFailure = {
                    markPendingFailed(ownerUserId, sessionId, clientMessageId)
                    if (it is CancellationException) throw it
                    Result.failure(it)
                },
            )
        } catch (failure: CancellationException) {
            // The pending message is still marked retryable when the caller is cancelled.
            withContext(NonCancellable) {
                // NonCancellable lets this suspend call finish even though the coroutine is
                // already cancelled; the cancellation is rethrown afterwards.
                markPendingFailed(ownerUserId, sessionId, clientMessageId)
            }
            throw failure
        }
    }

    private companion object {
        /**
         * Entering the conversation loads at most one recent message, because only its session id
         * is used here.
         */
        const val PROFILE_ADD_TARA_MESSAGE_LIMIT = 1
    }
}
