/*
 * Sends a demand card's draft text to the card's owner: the owner's user id enters the mutual Tara
 * group session through the repository, and the session id from that result is then used to send
 * the text. A failure at any step ends the function with a failed Result.
 */
package com.torlavel.social.viewmodel.taranet

import app.social.model.DemandFeedCard
import com.torlavel.social.data.conversation.ConversationMessageSender
import com.torlavel.social.data.conversation.ConversationRepository
import com.torlavel.social.model.conversation.ConversationOpenSpec
import com.torlavel.social.model.conversation.SessionKind

/**
 * One recent message is enough, since only the session id of the entered conversation is used.
 */
private const val DEMAND_FEED_SEND_MESSAGE_LIMIT = 1

/**
 * Sends the card's draft message into the Tara group shared with the card's owner, the chat that
 * jumpToTaraChat opens for the same card.
 */
internal suspend fun sendDemandFeedCard(
    card: DemandFeedCard,
    conversationRepository: ConversationRepository,
    messageSender: ConversationMessageSender,
): Result<Unit> {
    // Trimmed first, so an id of only spaces counts as blank.
    val targetUserId = card.ownerProfile.userID.trim()
    if (targetUserId.isEmpty()) {
        return Result.failure(IllegalArgumentException("demand feed owner is blank"))
    }
    val conversation = conversationRepository.enterByOpenSpec(
        openSpec = ConversationOpenSpec(
            sessionKind = SessionKind.MutualTaraGroup,
            targetUserId = targetUserId,
        ),
        recentMessageLimit = DEMAND_FEED_SEND_MESSAGE_LIMIT,
    ).getOrElse { return Result.failure(it) }
    // A blank session id is treated the same as a missing one.
    val sessionId = conversation.listItem.chatState?.sessionId?.takeIf { it.isNotBlank() }
        ?: return Result.failure(IllegalStateException("demand feed conversation session id is missing"))
    // map { } drops the sender's success value, leaving Result<Unit>.
    return messageSender.sendText(sessionId = sessionId, text = card.draftMessage).map { }
}
