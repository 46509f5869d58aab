/*
 * Converts between stored conversation rows and the domain conversation models, in both
 * directions: home list rows to ConversationListItem and back, message rows to ConversationMessage
 * and back, and message rows to an outgoing send snapshot. Stored integer codes are turned back
 * into enums by scanning the enum values, with an Unknown-style default when nothing matches.
 * Nested lists and objects live in JSON string columns that are read and written with the shared
 * convertGson instance. Stored list JSON is parsed defensively, so bad data becomes an empty list.
 * Nullable counter columns are paired with hasExplicit flags, so "unknown" survives a read
 * followed by a write.
 */
package com.torlavel.social.data.local.entities

import com.torlavel.social.model.conversation.ConversationHomeAction
import com.torlavel.social.data.conversation.ConversationActionEnvelope
import com.torlavel.social.data.conversation.ConversationInboxActionProjection
import com.google.gson.reflect.TypeToken
import com.torlavel.social.data.database.convertGson
import com.torlavel.social.model.chat.MsgSource
import com.torlavel.social.model.conversation.ChatState
import com.torlavel.social.model.conversation.ConversationClientMinVersion
import com.torlavel.social.model.conversation.ConversationListItem
import com.torlavel.social.model.conversation.ConversationMappers
import com.torlavel.social.model.conversation.ConversationMember
import com.torlavel.social.model.conversation.ConversationMessage
import com.torlavel.social.model.conversation.ConversationMessageRenderRequirement
import com.torlavel.social.model.conversation.ConversationMessageStatus
import com.torlavel.social.model.conversation.ConversationMessageType
import com.torlavel.social.model.conversation.ConversationMessageExtra
import com.torlavel.social.model.conversation.ConversationMessageInputExtra
import com.torlavel.social.model.conversation.ConversationOutgoingSendSnapshot
import com.torlavel.social.model.conversation.ConversationReplyRef
import com.torlavel.social.model.conversation.ConversationSenderKind
import com.torlavel.social.model.conversation.ConversationSenderType
import com.torlavel.social.model.conversation.ConversationSender
import com.torlavel.social.model.conversation.ConversationContent
import com.torlavel.social.model.conversation.ConversationShareCardContent
import com.torlavel.social.model.conversation.ConversationUnreadState
import com.torlavel.social.model.conversation.ConversationUnsupportedMessageFallback
import com.torlavel.social.model.conversation.InboxItemState
import com.torlavel.social.model.conversation.InboxRef
import com.torlavel.social.model.conversation.InboxType
import com.torlavel.social.model.conversation.ListDisplay
import com.torlavel.social.model.conversation.ConversationMessageNotice as MessageNotice
import com.torlavel.social.model.conversation.MessagePreview
import com.torlavel.social.model.conversation.SessionKind
import app.chat.model.TaraNetAnswer
import app.chat.model.TarotCardV2

/**
 * Finds the status whose value equals the stored code; any code with no matching entry reads as
 * Normal instead of failing.
 */
private fun Int.toConversationMessageStatus(): ConversationMessageStatus =
    ConversationMessageStatus.values().firstOrNull { it.value == this } ?: ConversationMessageStatus.Normal

/**
 * An unmatched code becomes Unknown, which toMessageContent turns into ConversationEmpty.
 */
private fun Int.toConversationMessageType(): ConversationMessageType =
    ConversationMessageType.values().firstOrNull { it.value == this } ?: ConversationMessageType.Unknown

/**
 * An unmatched sender type code reads as Unknown.
 */
private fun Int.toConversationSenderType(): ConversationSenderType =
    ConversationSenderType.values().firstOrNull { it.value == this } ?: ConversationSenderType.Unknown

/**
 * An unmatched inbox state code reads as Unknown, not as the Visible default that toEntity writes
 * for a null state.
 */
private fun Int.toInboxItemState(): InboxItemState =
    InboxItemState.values().firstOrNull { it.value == this } ?: InboxItemState.Unknown

/**
 * An unmatched inbox type code reads as Unknown.
 */
private fun Int.toInboxType(): InboxType =
    InboxType.values().firstOrNull { it.value == this } ?: InboxType.Unknown

/**
 * The receiver is nullable: a null column and an unmatched code both give Unknown, and the null
 * check inside the predicate stops a null from matching any entry.
 */
private fun Int?.toSessionKind(): SessionKind =
    SessionKind.values().firstOrNull { this != null && it.value == this } ?: SessionKind.Unknown

/**
 * Builds a home list item from one row; chatState is created only when sessionId is non-null, so a
 * row without a session gets a null chatState whatever its other session columns hold.
 */
fun ConversationListItemEntity.toConversationListItem(): ConversationListItem {
    return ConversationListItem(
        inbox = InboxRef(
            itemId = itemId,
            inboxType = inboxType.toInboxType(),
            parentItemId = parentItemId,
            sortTimeMs = sortTimeMs,
            topWeight = topWeight,
            state = inboxState.toInboxItemState()
        ),
        display = ListDisplay(
            title = title,
            avatarUrls = avatarUrls,
            avatarUrl = avatarUrl,
            previewText = previewText,
            previewTimeMs = previewTimeMs,
            timestampMs = timestampMs
        ),
        createTimeMs = createTimeMs,
        updateTimeMs = updateTimeMs,
        chatState = sessionId?.let {
            // Null counters are exposed as 0 or false, but the hasExplicit flags record that they
            // were null so toEntity can write them back as null. sessionLastSeq falls back to
            // lastSeq and then to 0: a null sessionLastSeq with lastSeq 42 gives 42.
            ChatState(
                sessionId = it,
                sessionKind = sessionKind.toSessionKind(),
                readSeq = readSeq ?: 0L,
                lastSeq = lastSeq ?: 0L,
                sessionLastSeq = sessionLastSeq ?: lastSeq ?: 0L,
                lastMsgId = lastMsgId,
                lastMsgTimeMs = lastMsgTimeMs,
                unreadCount = unreadCount ?: 0,
                hasUnread = hasUnread ?: false,
                markedUnread = markedUnread,
                userMsgCount = userMsgCount,
                members = membersJson.toConversationMembers(),
                previewMessages = previewMessagesJson.toConversationMessagePreviews(),
                hasExplicitReadSeq = readSeq != null,
                hasExplicitLastSeq = lastSeq != null,
                hasExplicitUnreadCount = unreadCount != null,
                hasExplicitHasUnread = hasUnread != null,
                hasExplicitMarkedUnread = markedUnread != null
            )
        },
        entryState = ConversationUnreadState(
            unreadCount = entryUnreadCount ?: 0,
            hasUnread = entryHasUnread ?: false
        )
    )
}

/**
 * Decodes the members JSON column. Null, empty or whitespace-only text returns an empty list
 * without calling Gson, and a parse error or failed cast is caught by runCatching and also ends as
 * an empty list.
 */
private fun String?.toConversationMembers(): List<ConversationMember> {
    if (this.isNullOrBlank()) return emptyList()
    // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson builds
    // ConversationMember objects rather than generic maps.
    val type = object : TypeToken<List<ConversationMember>>() {}.type
    return runCatching {
        // The cast checks only that the result is a List; the element types are not verified here.
        @Suppress("UNCHECKED_CAST")
        convertGson.fromJson<Any>(this, type) as List<ConversationMember>
    }.getOrDefault(emptyList())
}

/**
 * Rebuilds a message from its row. The content comes from the type-specific columns via
 * toMessageContent. The reply and extra JSON are parsed without runCatching, so malformed JSON in
 * either column throws out of this call.
 */
fun ConversationMessageEntity.toConversationMessage(): ConversationMessage {
    return ConversationMessage(
        sessionId = sessionId,
        msgId = msgId,
        seq = seq,
        sender = ConversationSender(
            senderId = senderId,
            senderType = senderType.toConversationSenderType(),
            kind = runCatching {
                // toEntity stores the kind as its enum name; a name with no matching constant
                // makes valueOf throw, and that is caught here and read as System.
                ConversationSenderKind.valueOf(senderKind)
            }.getOrDefault(ConversationSenderKind.System),
            displayName = senderDisplayName
        ),
        messageType = messageType.toConversationMessageType(),
        content = toMessageContent(),
        replyTo = replyJson?.let { convertGson.fromJson(it, ConversationReplyRef::class.java) },
        createTimeMs = createTimeMs,
        updateTimeMs = updateTimeMs,
        status = status.toConversationMessageStatus(),
        updateVersion = updateVersion,
        notice = noticeType?.let { MessageNotice(it) },
        crossChatUnsafe = crossChatUnsafe,
        extra = extraJson?.let { convertGson.fromJson(it, ConversationMessageExtra::class.java) },
        renderRequirement = toRenderRequirement(),
        localImageUri = localImageUri,
        remoteImageSourceConfirmed = remoteImageSourceConfirmed,
        hasRealtimeDeliveryEvidence = hasRealtimeDeliveryEvidence
    )
}

/**
 * Same defensive parse as the members list: a blank column, invalid JSON or a failed cast all
 * yield an empty preview list.
 */
private fun String?.toConversationMessagePreviews(): List<MessagePreview> {
    if (this.isNullOrBlank()) return emptyList()
    val type = object : TypeToken<List<MessagePreview>>() {}.type
    return runCatching {
        @Suppress("UNCHECKED_CAST")
        convertGson.fromJson<Any>(this, type) as List<MessagePreview>
    }.getOrDefault(emptyList())
}

/**
 * The inverse of toConversationListItem. A blank parentItemId is stored as null, a null inboxType
 * as Unknown's code, a null state as Visible's code, and a null title or null avatar list as
 * empty.
 */
fun ConversationListItem.toEntity(): ConversationListItemEntity {
    // Gated counters round-trip: a row with a null readSeq reads as 0 with hasExplicitReadSeq
    // false and is written back as null, not 0. sessionLastSeq and userMsgCount are written as
    // they stand, without any flag check.
    return ConversationListItemEntity(
        itemId = inbox.itemId,
        inboxType = (inbox.inboxType ?: InboxType.Unknown).value,
        parentItemId = inbox.parentItemId?.takeIf { it.isNotBlank() },
        sortTimeMs = inbox.sortTimeMs,
        topWeight = inbox.topWeight,
        inboxState = (inbox.state ?: InboxItemState.Visible).value,
        title = display.title.orEmpty(),
        avatarUrls = display.avatarUrls.orEmpty(),
        avatarUrl = display.avatarUrl,
        previewText = display.previewText,
        previewTimeMs = display.previewTimeMs,
        timestampMs = display.timestampMs,
        createTimeMs = createTimeMs,
        updateTimeMs = updateTimeMs,
        sessionId = chatState?.sessionId,
        sessionKind = chatState?.sessionKind?.value,
        // Counters are only persisted when they were explicitly known
        readSeq = chatState?.readSeq?.takeIf { chatState.hasExplicitReadSeq },
        lastSeq = chatState?.lastSeq?.takeIf { chatState.hasExplicitLastSeq },
        sessionLastSeq = chatState?.sessionLastSeq,
        lastMsgId = chatState?.lastMsgId,
        lastMsgTimeMs = chatState?.lastMsgTimeMs,
        unreadCount = chatState?.unreadCount?.takeIf { chatState.hasExplicitUnreadCount },
        hasUnread = chatState?.hasUnread?.takeIf { chatState.hasExplicitHasUnread },
        markedUnread = chatState?.markedUnread?.takeIf { chatState.hasExplicitMarkedUnread },
        userMsgCount = chatState?.userMsgCount,
        membersJson = chatState?.members?.let(convertGson::toJson),
        previewMessagesJson = chatState?.previewMessages?.let(convertGson::toJson),
        entryUnreadCount = entryState?.unreadCount,
        entryHasUnread = entryState?.hasUnread
    )
}

/**
 * Picks the content variant from the message type code and reads only that variant's columns.
 * Missing required values take defaults: empty text, an empty image URL, 0 for the dimensions and
 * 0 for the card type.
 */
private fun ConversationMessageEntity.toMessageContent(): ConversationContent {
    // The when is used as an expression and must cover every enum entry, so a new
    // ConversationMessageType entry will not compile until it gets a branch here.
    return when (messageType.toConversationMessageType()) {
        ConversationMessageType.Text -> ConversationContent.ConversationText(
            text = text.orEmpty()
        )

        // A width or height of 0 stands for a dimension that was not stored.
        ConversationMessageType.Image -> ConversationContent.ConversationImage(
            imageUrl = imageUrl.orEmpty(),
            thumbUrl = thumbUrl,
            width = imageWidth ?: 0,
            height = imageHeight ?: 0,
            imageId = imageId
        )

        // Only emojiId falls back to an empty string; the name, URL and quickReply columns are
        // passed through as stored.
        ConversationMessageType.Emoji -> ConversationContent.ConversationEmoji(
            emojiId = emojiId.orEmpty(),
            name = emojiName,
            emojiUrl = emojiUrl,
            quickReply = emojiQuickReply
        )

        // A card whose TaraNet flag column is null is treated as not being a TaraNet result.
        ConversationMessageType.Card -> ConversationContent.ConversationCard(
            cardId = cardId.orEmpty(),
            cardType = cardType ?: 0,
            toolType = cardToolType,
            toolName = cardToolName,
            toolCallId = cardToolCallId,
            isTaraNetResult = cardIsTaraNetResult ?: false,
            taraNetAnswerCount = cardTaraNetAnswerCount,
            taraNetAnswers = cardTaraNetAnswersJson?.let { json ->
                runCatching {
                    // A null column becomes empty through orEmpty, and invalid JSON or a failed
                    // cast becomes empty through getOrDefault. An empty string makes Gson return
                    // null, the cast then fails, and the result is also empty.
                    @Suppress("UNCHECKED_CAST")
                    val type = object : TypeToken<List<TaraNetAnswer>>() {}.type
                    convertGson.fromJson<Any>(json, type) as List<TaraNetAnswer>
                }.getOrDefault(emptyList())
            }.orEmpty(),
            tarotQuestion = cardTarotQuestion,
            tarotSpread = cardTarotSpread,
            tarotCards = cardTarotCardsJson?.let { json ->
                runCatching {
                    // Tarot cards use the same rules as the answers: a null column, a parse error
                    // or a failed cast all give an empty list.
                    @Suppress("UNCHECKED_CAST")
                    val type = object : TypeToken<List<TarotCardV2>>() {}.type
                    convertGson.fromJson<Any>(json, type) as List<TarotCardV2>
                }.getOrDefault(emptyList())
            }.orEmpty(),
            taraActionText = cardTaraActionText,
            taraActionType = cardTaraActionType,
            share = cardShareJson?.let { json ->
                runCatching {
                    // Unlike the lists, a share payload that fails to parse becomes null rather
                    // than an empty object.
                    convertGson.fromJson(json, ConversationShareCardContent::class.java)
                }.getOrNull()
            }
        )

        // Null conveyed messages read as an empty list; the title and sessionId stay nullable.
        ConversationMessageType.Conveyed -> ConversationContent.ConversationConveyed(
            title = conveyedTitle,
            messages = conveyedMessages.orEmpty(),
            sessionId = conveyedSessionId
        )

        // This branch also covers every unrecognised stored code, because of the Unknown fallback
        // in the type lookup.
        ConversationMessageType.Unknown -> ConversationContent.ConversationEmpty
    }
}

/**
 * Builds the payload for sending a stored outgoing message. The input extra comes from
 * outgoingExtraJson, not extraJson. The reply and extra are parsed without catching, so bad JSON
 * throws.
 */
fun ConversationMessageEntity.toOutgoingSendSnapshot(): ConversationOutgoingSendSnapshot {
    return ConversationOutgoingSendSnapshot(
        content = toMessageContent(),
        replyTo = replyJson?.let { convertGson.fromJson(it, ConversationReplyRef::class.java) },
        extra = outgoingExtraJson?.let {
            convertGson.fromJson(it, ConversationMessageInputExtra::class.java)
        },
        beforeSendSeq = quickEmojiBeforeSendSeq
    )
}

/**
 * Returns null when all three render columns are null, so ordinary messages carry no requirement
 * object.
 */
private fun ConversationMessageEntity.toRenderRequirement(): ConversationMessageRenderRequirement? {
    if (
        renderMinAndroidVersion == null &&
        renderUnsupportedFallbackHidden == null &&
        renderUnsupportedFallbackText == null
    ) {
        return null
    }
    // At most one minimum version is restored, tagged with the Android source; a null
    // renderMinAndroidVersion gives an empty list.
    return ConversationMessageRenderRequirement(
        minVersions = renderMinAndroidVersion?.let { appVersion ->
            listOf(ConversationClientMinVersion(source = MsgSource.Android.value, appVersion = appVersion))
        }.orEmpty(),
        unsupportedFallback = if (
            renderUnsupportedFallbackHidden != null || renderUnsupportedFallbackText != null
        ) {
            // A fallback is built when either fallback column is set; a missing hidden value
            // defaults to false.
            ConversationUnsupportedMessageFallback(
                hidden = renderUnsupportedFallbackHidden ?: false,
                text = renderUnsupportedFallbackText
            )
        } else {
            // This path is reached when only the minimum Android version is stored.
            null
        }
    )
}

/**
 * Flattens a message into one row. Each safe cast is non-null only for the matching content
 * variant, so the columns of the other variants stay null. Empty answer or tarot lists are stored
 * as null and read back as empty. Only the first Android minimum version is kept, and minimum
 * versions for other sources are dropped. emojiQuickReply is false for non-emoji messages.
 */
fun ConversationMessage.toEntity(): ConversationMessageEntity {
    // content is read once into a local val so that every safe cast below works on the same value.
    val contentValue = content
    val image = contentValue as? ConversationContent.ConversationImage
    val emoji = contentValue as? ConversationContent.ConversationEmoji
    val card = contentValue as? ConversationContent.ConversationCard
    val conveyed = contentValue as? ConversationContent.ConversationConveyed
    return ConversationMessageEntity(
        msgId = msgId,
        sessionId = sessionId,
        seq = seq,
        senderId = sender.senderId,
        senderType = ConversationMappers.resolveSenderType(sender).value,
        senderKind = ConversationMappers.resolveSenderKind(sender).name,
        senderDisplayName = sender.displayName,
        messageType = messageType.value,
        text = (contentValue as? ConversationContent.ConversationText)?.text,
        imageId = image?.imageId,
        imageUrl = image?.imageUrl,
        thumbUrl = image?.thumbUrl,
        imageWidth = image?.width,
        imageHeight = image?.height,
        localImageUri = localImageUri,
        remoteImageSourceConfirmed = remoteImageSourceConfirmed,
        emojiId = emoji?.emojiId,
        emojiName = emoji?.name,
        emojiUrl = emoji?.emojiUrl,
        cardId = card?.cardId,
        cardType = card?.cardType,
        cardToolType = card?.toolType,
        cardToolName = card?.toolName,
        cardToolCallId = card?.toolCallId,
        cardIsTaraNetResult = card?.isTaraNetResult,
        cardTaraNetAnswerCount = card?.taraNetAnswerCount,
        cardTaraNetAnswersJson = card?.taraNetAnswers?.takeIf { it.isNotEmpty() }?.let(convertGson::toJson),
        cardTarotQuestion = card?.tarotQuestion,
        cardTarotSpread = card?.tarotSpread,
        cardTarotCardsJson = card?.tarotCards?.takeIf { it.isNotEmpty() }?.let(convertGson::toJson),
        cardTaraActionText = card?.taraActionText,
        cardTaraActionType = card?.taraActionType,
        cardShareJson = card?.share?.let(convertGson::toJson),
        conveyedTitle = conveyed?.title,
        conveyedMessages = conveyed?.messages,
        conveyedSessionId = conveyed?.sessionId,
        replyJson = replyTo?.let(convertGson::toJson),
        createTimeMs = createTimeMs,
        updateTimeMs = updateTimeMs,
        status = status.value,
        updateVersion = updateVersion,
        noticeType = notice?.noticeType,
        crossChatUnsafe = crossChatUnsafe,
        renderMinAndroidVersion = renderRequirement?.minVersions
            ?.firstOrNull { it.source == MsgSource.Android.value }
            ?.appVersion,
        renderUnsupportedFallbackHidden = renderRequirement?.unsupportedFallback?.hidden,
        renderUnsupportedFallbackText = renderRequirement?.unsupportedFallback?.text,
        hasRealtimeDeliveryEvidence = hasRealtimeDeliveryEvidence,
        emojiQuickReply = emoji?.quickReply ?: false,
        extraJson = extra?.let(convertGson::toJson)
    )
}

/**
 * The inbox-action part of a stored home row: its visibility and the local action columns.
 */
fun ConversationListItemEntity.toActionProjection(): ConversationInboxActionProjection =
    ConversationInboxActionProjection(
        inboxState = inboxState.toInboxItemState(),
        envelope = ConversationActionEnvelope(
            revision = localActionRevision,
            actionId = localActionId,
            actionType = ConversationHomeAction.entries.firstOrNull { it.value == localActionType },
            settled = localActionSettled,
            baseLastSeq = localActionBaseLastSeq,
            hiddenAtSeq = hiddenAtSeq
        )
    )
