/*
 * Implements InboxActions over FoundationApi. Each method validates the target and builds a
 * request DTO. It then runs the request through executeFoundationRequest, maps the reply with
 * inboxActionResult and normalizes malformed failures. Both replies share one mapping, which
 * requires an inbox state and keeps the inbox reference only when every required field is usable.
 */
package com.torlavel.social.data.foundation

import app.profile.ConversationInboxActionResult
import app.profile.ConversationInboxTarget
import app.profile.InboxActions
import com.torlavel.social.model.conversation.ConversationInboxState
import com.torlavel.social.model.conversation.InboxItemState
import com.torlavel.social.model.conversation.InboxRef
import com.torlavel.social.model.conversation.InboxType
import com.torlavel.social.model.foundation.InboxAction

/**
 * Gateway that applies inbox actions to a conversation and marks it unread, mapping each reply
 * into the model types. An invalid target or action fails before any request is sent.
 */
class RetrofitConversationInboxActionGateway(
    private val api: FoundationApi,
) : InboxActions {

    override suspend fun applyAction(
        target: ConversationInboxTarget,
        action: InboxAction,
    ): Result<ConversationInboxActionResult> {
        val request = runCatching {
            target.validate()
            ApplyConversationInboxActionRequestDto(
                itemId = target.itemId,
                sessionId = target.sessionId,
                action = action.value,
            ).requireValid()
        }.getOrElse { return Result.failure(it) }
        // A throw inside mapCatching becomes a failure. normalizeMalformedFailure then rewrites
        // the marker to MalformedResponse, while other exceptions pass through unchanged.
        return executeFoundationRequest { api.applyConversationInboxAction(request) }
            .mapCatching { dto -> inboxActionResult(target, dto.inboxState, dto.inbox) }
            .normalizeMalformedFailure()
    }

    override suspend fun markUnread(target: ConversationInboxTarget): Result<ConversationInboxActionResult> {
        val request = runCatching {
            target.validate()
            // Unlike applyAction, the mark-unread request has no requireValid step; only the
            // target's own validation runs.
            MarkConversationUnreadRequestDto(itemId = target.itemId, sessionId = target.sessionId)
        }.getOrElse { return Result.failure(it) }
        return executeFoundationRequest { api.markConversationUnread(request) }
            .mapCatching { dto -> inboxActionResult(target, dto.inboxState, dto.inbox) }
            .normalizeMalformedFailure()
    }
}

/**
 * A reply without an inbox state is malformed; an unusable inbox reference is left out.
 */
private fun inboxActionResult(
    target: ConversationInboxTarget,
    inboxState: ConversationInboxStateDto?,
    inbox: FoundationInboxRefDto?,
): ConversationInboxActionResult {
    val state = inboxState ?: throw MalformedFoundationResponseException
    return ConversationInboxActionResult(
        target = target,
        inboxState = ConversationInboxState(
            readSeq = state.readSeq,
            unreadCount = state.unreadCount,
            hasUnread = state.hasUnread,
            markedUnread = state.markedUnread,
            userMsgCount = state.userMsgCount,
        ),
        inbox = inbox?.toInboxRef(),
    )
}

/**
 * Each return null inside the constructor arguments leaves the whole function, so the reference is
 * dropped when a required field is missing or blank. It is also dropped when a field matches no
 * enum entry or matches Unknown. parentItemId and topWeight may stay null without dropping it.
 */
private fun FoundationInboxRefDto.toInboxRef(): InboxRef? {
    val rawType = inboxType ?: return null
    val rawState = state ?: return null
    return InboxRef(
        itemId = itemId?.takeIf { it.isNotBlank() } ?: return null,
        inboxType = InboxType.entries.firstOrNull { it.value == rawType }
            ?.takeIf { it != InboxType.Unknown } ?: return null,
        parentItemId = parentItemId,
        sortTimeMs = sortTimeMs ?: return null,
        topWeight = topWeight,
        state = InboxItemState.entries.firstOrNull { it.value == rawState }
            ?.takeIf { it != InboxItemState.Unknown } ?: return null,
    )
}
