package com.torlavel.social.data.foundation

import app.profile.ContactSearchResult
import app.profile.ConversationSearchGroup
import app.profile.ConversationSearchMessageHit
import app.profile.ConversationSearchResult
import app.profile.FoundationMappingResult
import app.profile.TextMatchRange
import app.social.model.UserProfile
import com.torlavel.social.model.conversation.ChatState
import com.torlavel.social.model.conversation.ConversationContent
import com.torlavel.social.model.conversation.ConversationListItem
import com.torlavel.social.model.conversation.ConversationMessage
import com.torlavel.social.model.conversation.ConversationMessageStatus
import com.torlavel.social.model.conversation.ConversationMessageType
import com.torlavel.social.model.conversation.ConversationSender
import com.torlavel.social.model.conversation.ConversationSenderType
import com.torlavel.social.model.conversation.InboxItemState
import com.torlavel.social.model.conversation.InboxRef
import com.torlavel.social.model.conversation.InboxType
import com.torlavel.social.model.conversation.ListDisplay
import com.torlavel.social.model.conversation.SessionKind
import com.torlavel.social.model.foundation.ConversationSearchGroupType
import com.torlavel.social.model.foundation.FoundationError
import com.torlavel.social.model.foundation.MalformedScope

/**
 * Requires a non-blank userID, and runCatching turns any exception thrown while reading the fields
 * into false rather than letting it escape the mapper.
 */
internal fun UserProfile.isFoundationUsable(): Boolean = runCatching {
    userID.isNotBlank() &&
        nickName.length >= 0 &&
        avatarUrl.length >= 0 &&
        signature.length >= 0 &&
        phoneNumber.length >= 0 &&
        title.length >= 0 &&
        taraNum.length >= 0
}.getOrDefault(false)

/**
 * Accepts a message only with non-blank session and sender ids, known sender and message types,
 * non-empty content and a status value in the fixed set; any exception counts as unusable.
 */
private fun ConversationMessage.isSearchHitUsable(): Boolean = runCatching {
    sessionId.isNotBlank() &&
        sender.senderId.isNotBlank() &&
        sender.senderType.value != ConversationSenderType.Unknown.value &&
        messageType.value != ConversationMessageType.Unknown.value &&
        content != ConversationContent.ConversationEmpty &&
        status.value in setOf(-3, -2, -1, 0, 2)
}.getOrDefault(false)

/**
 * Only Chat inbox items with a non-blank id, a known state and a present chatState pass, because a
 * null chatState makes the run block null, which is not equal to true; inside it the session id
 * must be non-blank, the kind known and the unread count non-negative.
 */
private fun ConversationListItem.isUsable(): Boolean = runCatching {
    inbox.itemId.isNotBlank() &&
        inbox.inboxType == InboxType.Chat &&
        inbox.inboxType.value != InboxType.Unknown.value &&
        inbox.state.value != InboxItemState.Unknown.value &&
        display.title.length >= 0 &&
        display.avatarUrls.all { it.length >= 0 } &&
        chatState?.run {
            sessionId.isNotBlank() &&
                sessionKind.value != SessionKind.Unknown.value &&
                unreadCount >= 0
        } == true
}.getOrDefault(false)

/**
 * A missing groups list is the only whole-response failure: it yields an empty result with one
 * Whole-scoped error, while every other problem is item-scoped and only drops that item.
 */
internal fun SearchConversationResponseDto.toDomain(): FoundationMappingResult<ConversationSearchResult> {
    val groupDtos = groups
        ?: return FoundationMappingResult(
            value = ConversationSearchResult(),
            errors = listOf(FoundationError.MalformedResponse(MalformedScope.Whole)),
        )
    // Shared by every nested mapper, so a response with three groups where one lacks a title
    // returns two groups and exactly one MalformedResponse(Item).
    val errors = mutableListOf<FoundationError>()
    val groups = groupDtos.mapNotNull { it.toDomain(errors) }
    val hits = (messageHits ?: emptyList()).mapNotNull { it.toDomain(errors) }
    return FoundationMappingResult(
        value = ConversationSearchResult(groups, hits, nextCursor, hasMore ?: false),
        errors = errors,
    )
}

/**
 * The return null inside map is a non-local return from this function, so one range with a missing
 * bound or failing isValid turns the whole list into null, while an empty input list stays a valid
 * empty list.
 */
private fun List<TextMatchRangeDto>.toDomainRanges(): List<TextMatchRange>? = map {
    val start = it.start ?: return null
    val end = it.end ?: return null
    TextMatchRange(start, end).takeIf(TextMatchRange::isValid) ?: return null
}

/**
 * Checks run in a fixed order and the first failure records a single error and stops, so a group
 * missing both title and items reports only the title problem.
 */
private fun ConversationSearchGroupDto.toDomain(errors: MutableList<FoundationError>): ConversationSearchGroup? {
    val type = groupType ?: run {
        errors += FoundationError.MalformedResponse(MalformedScope.Item)
        return null
    }
    // Matched by numeric value. An unmatched value such as 99, or one that resolves to Unknown,
    // becomes UnsupportedType carrying the raw number rather than MalformedResponse.
    val knownType = ConversationSearchGroupType.entries
        .firstOrNull { it.value == type }
        ?.takeIf { it != ConversationSearchGroupType.Unknown }
        ?: run {
            errors += FoundationError.UnsupportedType(type)
            return null
        }
    val title = title ?: run {
        errors += FoundationError.MalformedResponse(MalformedScope.Item)
        return null
    }
    val itemDtos = items ?: run {
        errors += FoundationError.MalformedResponse(MalformedScope.Item)
        return null
    }
    val hasMoreValue = hasMore ?: run {
        errors += FoundationError.MalformedResponse(MalformedScope.Item)
        return null
    }
    // Failed items are dropped, and their errors stay in the shared list, but the group itself is
    // still returned, even when that leaves it with no items.
    return ConversationSearchGroup(
        type = knownType,
        title = title,
        items = itemDtos.mapNotNull { it.toDomain(errors) },
        nextCursor = nextCursor,
        hasMore = hasMoreValue,
    )
}

private fun ConversationSearchItemDto.toDomain(errors: MutableList<FoundationError>): ContactSearchResult? {
    val rawType = itemType
    val contactItem = contact
    val conversationItem = conversation
    if (rawType == null) {
        errors += FoundationError.MalformedResponse(MalformedScope.Item)
        return null
    }
    // Type 1 must carry only a contact and type 2 only a conversation; having both or neither is
    // malformed, and any other type number is reported as unsupported.
    return when (rawType) {
        1 -> if (contactItem != null && conversationItem == null) {
            contactItem.toDomain(errors)
        } else {
            errors += FoundationError.MalformedResponse(MalformedScope.Item)
            null
        }
        2 -> if (conversationItem != null && contactItem == null) {
            conversationItem.toDomain(errors)
        } else {
            errors += FoundationError.MalformedResponse(MalformedScope.Item)
            null
        }
        else -> {
            errors += FoundationError.UnsupportedType(rawType)
            null
        }
    }
}

/**
 * The receiver is nullable so that a null DTO, a failed profile mapping, null or invalid ranges,
 * and an unusable profile all collapse into the same single item error.
 */
private fun ConversationSearchContactItemDto?.toDomain(errors: MutableList<FoundationError>): ContactSearchResult.Contact? {
    val profile = this?.userProfile?.toDomain()
    val ranges = this?.nicknameMatchRanges?.toDomainRanges()
    if (profile == null || ranges == null || !profile.isFoundationUsable()) {
        errors += FoundationError.MalformedResponse(MalformedScope.Item)
        return null
    }
    return ContactSearchResult.Contact(profile, ranges)
}

/**
 * Each ?: return null exits the whole function, so any missing required field yields null, while
 * contactInfo and riskInfo may stay null and isDefault defaults to false.
 */
private fun SearchConversationUserProfileDto.toDomain(): UserProfile? {
    return UserProfile(
        userID = userId ?: return null,
        gender = gender ?: return null,
        birthday = birthday ?: return null,
        age = age ?: return null,
        nickName = nickname ?: return null,
        avatarUrl = avatarUrl ?: return null,
        signature = signature ?: return null,
        phoneNumber = phoneNumber ?: return null,
        contactInfo = contactInfo,
        nicknameUpdateTime = nicknameUpdateTime ?: return null,
        title = title ?: return null,
        taraNum = taraNum ?: return null,
        isDefault = isDefault ?: false,
        backgroundUrl = backgroundUrl ?: return null,
        demand = demand ?: return null,
        riskInfo = riskInfo,
    )
}

/**
 * A negative matched-message count is rejected along with an unmappable or unusable list item.
 */
private fun ConversationSearchConversationItemDto?.toDomain(errors: MutableList<FoundationError>): ContactSearchResult.Conversation? {
    val listItem = this?.listItem?.toDomain()
    val hitCount = this?.matchedMessageCount
    if (listItem == null || hitCount == null || hitCount < 0 || !listItem.isUsable()) {
        errors += FoundationError.MalformedResponse(MalformedScope.Item)
        return null
    }
    // A preview hit is optional, but a present one that fails to map rejects the conversation. No
    // second error is added here because the hit mapper has already recorded one.
    val preview = this?.previewHit?.toDomain(errors)
    if (this?.previewHit != null && preview == null) return null
    return ContactSearchResult.Conversation(listItem, hitCount, preview)
}

/**
 * All three of message, snippet and ranges are required; an empty range list is accepted.
 */
private fun ConversationSearchMessageHitDto.toDomain(errors: MutableList<FoundationError>): ConversationSearchMessageHit? {
    val message = message?.toDomain()
    val preview = snippet
    val ranges = matchRanges?.toDomainRanges()
    if (message == null || preview == null || ranges == null || !message.isSearchHitUsable()) {
        errors += FoundationError.MalformedResponse(MalformedScope.Item)
        return null
    }
    return ConversationSearchMessageHit(message, preview, ranges)
}

/**
 * Returns null without recording an error; the conversation-item mapper adds the
 * MalformedResponse.
 */
private fun SearchConversationListItemDto.toDomain(): ConversationListItem? {
    val inbox = inbox ?: return null
    val display = display ?: return null
    val state = chatState ?: return null
    val rawInboxType = inbox.inboxType ?: return null
    return ConversationListItem(
        inbox = InboxRef(
            itemId = inbox.itemId ?: return null,
            inboxType = InboxType.entries.firstOrNull { it.value == rawInboxType }?.takeIf { it != InboxType.Unknown } ?: return null,
            parentItemId = inbox.parentItemId,
            sortTimeMs = inbox.sortTimeMs ?: return null,
            topWeight = inbox.topWeight,
            state = InboxItemState.entries.firstOrNull { it.value == (inbox.state ?: return null) }?.takeIf { it != InboxItemState.Unknown } ?: return null,
        ),
        display = ListDisplay(
            title = display.title ?: return null,
            avatarUrls = display.avatarUrls ?: emptyList(),
            avatarUrl = display.avatarUrl ?: return null,
            previewText = display.previewText,
            previewTimeMs = display.previewTimeMs,
            timestampMs = display.timestampMs ?: display.previewTimeMs,
        ),
        createTimeMs = createTimeMs ?: return null,
        updateTimeMs = updateTimeMs ?: return null,
        chatState = ChatState(
            sessionId = state.sessionId ?: return null,
            sessionKind = SessionKind.entries.firstOrNull { it.value == (state.sessionKind ?: return null) }?.takeIf { it != SessionKind.Unknown } ?: return null,
            readSeq = state.readSeq ?: return null,
            lastSeq = state.lastSeq ?: return null,
            sessionLastSeq = state.sessionLastSeq ?: state.lastSeq,
            lastMsgId = state.lastMsgId,
            lastMsgTimeMs = state.lastMsgTimeMs,
            unreadCount = state.unreadCount ?: return null,
            hasUnread = state.hasUnread ?: return null,
            markedUnread = state.markedUnread,
            userMsgCount = state.userMsgCount,
            members = state.members ?: emptyList(),
            previewMessages = state.previewMessages ?: emptyList(),
        ),
        entryState = entryState,
    )
}

private fun SearchConversationMessageDto.toDomain(): ConversationMessage? {
    // Reading senderType through sender?. returns null when sender itself is missing, so the later
    // sender.senderId access is only reached with a sender present.
    val rawSenderType = sender?.senderType ?: return null
    return ConversationMessage(
        sessionId = sessionId ?: return null,
        msgId = msgId ?: "",
        seq = seq,
        sender = ConversationSender(
            senderId = sender.senderId ?: return null,
            senderType = ConversationSenderType.entries.firstOrNull { it.value == rawSenderType }?.takeIf { it != ConversationSenderType.Unknown } ?: return null,
        ),
        messageType = ConversationMessageType.entries.firstOrNull { it.value == (messageType ?: return null) }?.takeIf { it != ConversationMessageType.Unknown } ?: return null,
        content = content?.takeIf { it != ConversationContent.ConversationEmpty } ?: return null,
        replyTo = replyTo,
        createTimeMs = createTimeMs ?: return null,
        updateTimeMs = updateTimeMs,
        status = ConversationMessageStatus.entries.firstOrNull { it.value == (status ?: return null) } ?: return null,
        updateVersion = updateVersion ?: return null,
        notice = notice,
        crossChatUnsafe = crossChatUnsafe ?: false,
        extra = extra,
        renderRequirement = renderRequirement,
    )
}
