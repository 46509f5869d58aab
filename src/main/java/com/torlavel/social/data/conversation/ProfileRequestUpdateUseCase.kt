/*
 * Sends a profile update request as an emoji message into the mutual Tara group with the target
 * user, gated by a once-per-calendar-day check on a stored last urge time. The single method runs
 * a strict sequence: check the day, load the emoji, resolve the outgoing owner, enter the
 * conversation for its session id, capture the quick emoji state, reserve a client message id,
 * store the pending message, then send. Any failing step returns before later steps run. The day
 * is saved only after a successful send, so a failed attempt can be repeated the same day.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.SocialRepository
import com.torlavel.social.model.conversation.ConversationOpenSpec
import com.torlavel.social.model.conversation.SessionKind
import java.util.Calendar
import java.util.concurrent.CancellationException

/**
 * Asks a profile's owner for an update by sending the configured request-update emoji into the
 * mutual Tara group with that user, at most once a day per target user.
 */
class ProfileRequestUpdateUseCase(
    private val conversationRepository: ConversationRepository,
    private val messageSender: ConversationMessageSender,
    private val socialRepository: SocialRepository,
    private val requestUpdateEmojiProvider: ConversationRequestUpdateEmojiProvider,
) {

    /**
     * AlreadyRequestedToday when a request to [targetUserId] was already sent on the current
     * calendar day; otherwise the emoji is stored as a pending message, sent, and the day recorded.
     */
    suspend fun requestByTargetUserId(targetUserId: String): Result<ProfileRequestUpdateResult> {
        // The trimmed id is used for the day check, the conversation lookup and the saved time, so
        // ids that differ only by surrounding spaces share one daily limit.
        val target = targetUserId.trim()
        if (target.isEmpty()) {
            return Result.failure(IllegalArgumentException("targetUserId is blank"))
        }
        // One timestamp serves the day check, the pending message's creation time and the saved
        // urge time, so all three agree.
        val now = System.currentTimeMillis()
        // isSameDay treats a stored value of zero or less as no earlier request, so a user never
        // asked before always gets through.
        if (isSameDay(socialRepository.getLastUrgeUpdateTime(target), now)) {
            return Result.success(ProfileRequestUpdateResult.AlreadyRequestedToday)
        }
        // An emoji with a blank id counts as not configured.
        val emoji = requestUpdateEmojiProvider.getRequestUpdateEmoji()
            ?.takeIf { it.emojiId.isNotBlank() }
            ?: return Result.failure(IllegalStateException("Request update emoji is not configured"))
        // The owner is read once; the pending insert and the send's canSend check both use this
        // same id, which ties the whole request to the account that started it.
        val ownerUserId = conversationRepository.currentOutgoingOwnerUserId()
            ?: return Result.failure(IllegalStateException("Outgoing account is unavailable"))
        // The conversation is entered by target user rather than by session id; a failure to enter
        // is returned unchanged.
        val conversation = conversationRepository.enterByOpenSpec(
            openSpec = ConversationOpenSpec(
                sessionKind = SessionKind.MutualTaraGroup,
                targetUserId = target,
            ),
            recentMessageLimit = PROFILE_REQUEST_UPDATE_MESSAGE_LIMIT,
        ).getOrElse { return Result.failure(it) }
        // A conversation without a non-blank session id fails here, before any message is stored
        // or any id reserved.
        val sessionId = conversation.listItem.chatState?.sessionId?.takeIf { it.isNotBlank() }
            ?: return Result.failure(IllegalStateException("IM3 conversation session id is missing"))
        // Captured before the pending insert and stored with it, so the boundary can later refer
        // to the state from before this send.
        val capturedBeforeSend = conversationRepository.captureQuickEmojiBeforeSend(ownerUserId, sessionId)
        // This id names the pending row and is passed to sendEmoji as existingMsgId, which ties
        // the send to that row.
        val clientMessageId = messageSender.nextMessageId().getOrElse { return Result.failure(it) }
        conversationRepository.insertPendingOutgoingEmojiMessage(
            sessionId = sessionId,
            clientMessageId = clientMessageId,
            emojiId = emoji.emojiId,
            name = emoji.name,
            emojiUrl = emoji.emojiUrl,
            createdTimeMs = now,
            capturedQuickEmojiBeforeSend = capturedBeforeSend,
            requiredOutgoingOwnerUserId = ownerUserId,
        ).onFailure { return Result.failure(it) }
        // canSend is a lambda, so the owner check runs whenever the sender calls it, not once
        // here.
        val sent = messageSender.sendEmoji(
            sessionId = sessionId,
            emojiId = emoji.emojiId,
            name = emoji.name,
            emojiUrl = emoji.emojiUrl,
            existingMsgId = clientMessageId,
            canSend = { conversationRepository.isOutgoingOwnerCurrent(ownerUserId) },
        )
        sent.exceptionOrNull()?.let { failure ->
            // A failed send leaves the message retryable instead of sending forever.
            conversationRepository.markMessageRetryableIfStillSending(
                sessionId = sessionId,
                clientMessageId = clientMessageId,
                requiredOutgoingOwnerUserId = ownerUserId,
            )
            // Cancellation is rethrown after the row is made retryable, so the caller's coroutine
            // still stops instead of receiving an ordinary failure.
            if (failure is CancellationException) throw failure
            return Result.failure(failure)
        }
        // Only a successful send reaches this line, so failed and cancelled attempts leave the day
        // unrecorded.
        socialRepository.saveLastUrgeUpdateTime(target, now)
        return Result.success(ProfileRequestUpdateResult.SentFirstTime)
    }

    /**
     * Compares year and day of year in the device's default time zone, so the limit resets at
     * local midnight. Example: requests at 23:50 and at 00:10 the next day fall on different days,
     * so the second one is sent.
     */
    private fun isSameDay(firstMs: Long, secondMs: Long): Boolean {
        if (firstMs <= 0L) return false
        val first = Calendar.getInstance().apply { timeInMillis = firstMs }
        val second = Calendar.getInstance().apply { timeInMillis = secondMs }
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR) &&
            first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR)
    }

    private companion object {
        /** Only the session id is read from the entered conversation. */
        const val PROFILE_REQUEST_UPDATE_MESSAGE_LIMIT = 1
    }
}
