/*
 * Builds the state behind one chat screen. Top-level helpers turn conversation, member and
 * relationship models into UI values: message bubbles, relation tags, input hints, peer colors and
 * the settings target. The view model keeps a single MutableStateFlow of ConversationDetailState,
 * and every action changes it through copy. Opening goes from the route to a repository enter call
 * and then to applyConversation, which stores sorted raw messages, projects them and starts
 * watching the local store. In this file, messageUiStates is only ever rebuilt by
 * projectRawMessages over rawMessages. Sends wait for accepted or error events or a timeout, read
 * reports are debounced and only move forward, and search landing moves through a reducer whose
 * active window is published as a projection key.
 */
package com.torlavel.social.viewmodel.conversation

import android.content.Context
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import app.chat.model.Emoji
import app.chat.model.TaraNetAnswer
import app.social.model.Entitlement
import com.android.basiclib.auth.UserManager
import com.torlavel.chat_api.entity.TarotCard
import com.torlavel.social.autoconnect.AutoConnectRepository
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.conversation.ConversationAddTaraEmojiProvider
import com.torlavel.social.data.conversation.ConversationMediaUploader
import com.torlavel.social.data.conversation.ConversationMessageSender
import com.torlavel.social.data.conversation.ConversationRepository
import com.torlavel.social.data.conversation.ConversationSendAcceptedEvent
import com.torlavel.social.data.conversation.ConversationSendErrorEvent
import com.torlavel.social.data.conversation.forwardTaraNetAnswerBody
import com.torlavel.social.data.local.dao.ConversationDao
import com.torlavel.social.foundation.h5.H5AccessSnapshotProvider
import com.torlavel.social.foundation.h5.H5LaunchRequest
import com.torlavel.social.foundation.h5.admitConversationH5ActivityPage
import com.torlavel.social.foundation.h5.admitConversationH5TextLink
import com.torlavel.social.manager.StatisticManager
import com.torlavel.social.manager.VolcAsrManager
import com.torlavel.social.model.conversation.ConversationActivityPageContent
import com.torlavel.social.model.conversation.ConversationMessageStatus
import com.torlavel.social.model.conversation.ConversationOpenSpec
import com.torlavel.social.model.conversation.ConversationOutgoingSendSnapshot
import com.torlavel.social.model.conversation.ConversationReplyRef
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.AppLogger
import logging.TaraLogger
import account.AccountSession
import com.android.basiclib.utils.DeviceInfoUtils
import com.android.cs_service.track.EntryType
import com.torlavel.social.exception.ServiceException
import com.torlavel.social.model.chat.AgentMemoryStatus
import com.torlavel.social.model.chat.ChatStatus
import com.torlavel.social.model.chat.MsgSource
import com.torlavel.social.model.conversation.AgentType
import com.torlavel.social.model.conversation.Conversation
import com.torlavel.social.model.conversation.ConversationContent
import com.torlavel.social.model.conversation.ConversationListItem
import com.torlavel.social.model.conversation.ConversationMember
import com.torlavel.social.model.conversation.ConversationMessage
import com.torlavel.social.model.conversation.ConversationMessagePage
import com.torlavel.social.model.conversation.ConversationSender
import com.torlavel.social.model.conversation.ConversationSenderKind
import com.torlavel.social.model.conversation.ConversationSenderType
import com.torlavel.social.model.conversation.ConversationTextLinkMatch
import com.torlavel.social.model.conversation.RelationStage
import com.torlavel.social.model.conversation.RelationshipContainer
import com.torlavel.social.model.conversation.SessionKind
import com.torlavel.social.model.conversation.buildProjection
import com.torlavel.social.model.EntitlementType
import com.torlavel.social.model.chat.AgentSuperpower
import com.torlavel.social.net.SocketResult
import app.chat.model.TarotCardV2
import com.torlavel.social.model.conversation.CONVERSATION_TAROT_TOOL_TYPE
import com.torlavel.social.model.conversation.ConversationCardContentUpdate
import com.torlavel.social.model.conversation.ConversationTaraToolUpdate
import com.torlavel.social.model.conversation.isTaraActionValid
import com.torlavel.social.model.conversation.isTaraNetMessage
import com.torlavel.social.model.conversation.isSupported
import com.torlavel.social.utils.compareVersions

/**
 * With a known user id, returns that user's gender; otherwise the first user member that has a gender.
 */
fun findUserGender(userId: String?, members: List<ConversationMember>): Int? {
    // A blank or whitespace-only id counts as no id. With a real id there is no fallback: if
    // member "u1" exists with a null gender, the result is null even when another user member has
    // a gender.
    val normalizedUserId = userId?.trim()?.takeIf { it.isNotBlank() }
    if (normalizedUserId != null) {
        return members.firstOrNull {
            it.memberType == ConversationSenderType.User && it.memberId == normalizedUserId
        }?.gender
    }
    // Without an id, the first User member whose gender is non-null wins, and null is returned
    // when there is none.
    return members.firstOrNull {
        it.memberType == ConversationSenderType.User && it.gender != null
    }?.gender
}

/**
 * True only when both conditions hold. An AgentDirect session with a Self agent, or any non-agent
 * session, is false.
 */
fun isSocialAgentDirect(state: ConversationDetailState): Boolean =
    state.sessionKind == SessionKind.AgentDirect && state.agentDirectAgentType == AgentType.Social

/**
 * For TaraMediated the flag must be exactly true, so a null addedAddressBook gives false here.
 * isStrangerRelation also gives false for that same case, so neither helper claims it.
 */
fun hasAddressBookRelation(relationship: RelationshipContainer?): Boolean =
    when (relationship?.relationStage) {
        null -> false
        RelationStage.TaraMediated -> relationship?.addedAddressBook == true
        RelationStage.HumanDirect -> true
        RelationStage.Stranger, RelationStage.Unknown -> false
    }

/**
 * The order of the branches matters. Non-agent sessions get no status at all. A Self agent is
 * always Private whatever the observation toggle says. Only the remaining agent chats follow
 * isTaraObservationEnabled.
 */
fun resolveAgentMemoryStatus(state: ConversationDetailState): Int? = when {
    !state.isAgentDirectConversation -> null
    state.agentDirectAgentType == AgentType.Self -> AgentMemoryStatus.Private.value
    state.isTaraObservationEnabled -> AgentMemoryStatus.Public.value
    else -> AgentMemoryStatus.Private.value
}

/**
 * Turns any send or open failure into the user-facing text shown in the state's error fields.
 */
fun sendErrorMessage(e: Throwable): String {
    val serviceException = e as? ServiceException
    if (serviceException != null) {
        // Three service codes get their own texts: content not compliant, you blocked the peer,
        // and the peer blocked you. A ServiceException with any other code, and every other
        // throwable, falls through to the generic network-error text below.
        when (serviceException.code) {
            10007 -> return "内容不合规，请重新编辑"
            70000 -> return "你已将对方拉黑，无法给对方发消息"
            70001 -> return "你已被对方拉黑，无法给对方发消息"
        }
    }
    return "网络错误，请稍后重试"
}

/**
 * Uses the same state tag that relationStageStateTag returns for strangers, so label and tag
 * agree.
 */
fun strangerRelationLabel(): ConversationRelationUiState =
    ConversationRelationUiState("陌生关系", "state:im3-relation-stranger", false)

/**
 * Only agent members with a known agentType count. A missing chatState is treated as an empty
 * member list, which gives null.
 */
fun findAgentMember(listItem: ConversationListItem): ConversationMember? =
    (listItem.chatState?.members ?: emptyList()).firstOrNull {
        it.memberType == ConversationSenderType.Agent && it.agentType != null
    }

/**
 * Resolves the agent id used for entitlements, the active-conversation mark and stopping TaraNet.
 * It is null outside social agent chats and when the member id is blank.
 */
fun socialAgentMemberId(state: ConversationDetailState): String? {
    if (!isSocialAgentDirect(state)) return null
    return state.conversationMembers.firstOrNull {
        it.memberType == ConversationSenderType.Agent && it.agentType == AgentType.Social
    }?.memberId?.takeIf { it.isNotBlank() }
}

/**
 * Prefers the highest seq among projected bubbles. Hidden messages were already dropped from that
 * list, so their seqs do not count. It falls back to the page's sessionLastSeq only when that is
 * positive, so 0 gives null.
 */
fun latestMessageSeq(state: ConversationDetailState): Long? =
    state.messageUiStates.mapNotNull { it.seq }.maxOrNull()
        ?: state.messagePage?.sessionLastSeq?.takeIf { it > 0L }

fun resolveSettingsTargetUserId(conversation: Conversation, selfUserId: String?): String? =
    settingsTargetUserId(conversation.listItem, conversation.messagePage.messages, selfUserId)

/**
 * Returns null when the message must not appear at all. Otherwise it decides on a version
 * fallback, picks the content to display, derives the visible text, works out the side of the
 * bubble, and resolves owner and avatar from members.
 */
fun ConversationMessage.toConversationMessageUiState(
    members: List<ConversationMember>,
    sessionKind: SessionKind? = null,
    selfAvatarUrl: String? = null,
    clientVersion: String? = null,
    findH5Links: (String) -> List<ConversationTextLinkMatch> = { emptyList() },
): ConversationMessageUiState? {
    val cardContent = content as? ConversationContent.ConversationCard
    val cardShare = cardContent?.share
    // An activity-page share card whose page payload is absent; the client cannot render it
    // whatever its version.
    val isActivityPageMissing = cardShare != null &&
        cardShare.entryType == EntryType.ActivityPage.value && cardShare.activityPage == null

    val requirement = renderRequirement
    // For a missing page, the requirement's fallback applies with no version check. It is null
    // when the message has no requirement.
    val unsupportedFallback = if (isActivityPageMissing) {
        requirement?.unsupportedFallback
    } else {
        // An explicit clientVersion wins. Otherwise the device app version is used, and both a
        // thrown exception and a blank value become null, which disables the version fallback.
        val currentVersion = clientVersion
            ?: runCatching { DeviceInfoUtils.getInstance().appVersion }.getOrNull()?.takeIf { it.isNotBlank() }
        if (requirement != null) {
            val fallback = requirement.unsupportedFallback
            if (fallback != null) {
                // Only the first minVersions entry whose source is the Android source value is
                // considered. Example: a client at "1.2.0" with a required "1.3.0" compares below
                // zero, so the fallback applies; at "1.3.0" it does not.
                val androidMinVersion = requirement.minVersions
                    .firstOrNull { it.source == MsgSource.Android.value }
                    ?.appVersion
                // The fallback only applies while this client is older than the required Android version.
                if (!currentVersion.isNullOrBlank() && androidMinVersion != null &&
                    currentVersion.compareVersions(androidMinVersion) < 0
                ) {
                    fallback
                } else {
                    null
                }
            } else {
                null
            }
        } else {
            null
        }
    }
    // A hidden fallback removes the message from the list rather than showing any text.
    if (unsupportedFallback != null && unsupportedFallback.hidden) return null

    // The requirement's own text is used when it is non-blank. The generic not-supported text is
    // used only for version fallbacks. A missing activity page with no fallback text keeps its
    // original card, and the card branch below then shows the upgrade prompt.
    val fallbackText = unsupportedFallback?.text?.takeIf { it.isNotBlank() }
        ?: if (unsupportedFallback != null && !isActivityPageMissing) "当前版本暂不支持查看该消息" else null

    // The fallback turns the message into plain text, so card, image and emoji rendering is
    // skipped for it.
    val displayContent = if (fallbackText != null) ConversationContent.ConversationText(fallbackText) else content
    val textContent = displayContent as? ConversationContent.ConversationText
    // Only text gets a projection. Fallback text gets a matcher that finds nothing, so no links
    // are ever matched inside it.
    val textProjection = textContent?.let {
        buildProjection(
            it.text,
            if (fallbackText != null) { _: String -> emptyList<ConversationTextLinkMatch>() } else findH5Links,
        )
    }

    // When there is no text projection, each content type gets a placeholder or a derived summary.
    // A null result returns null, so the message is not shown.
    val visibleText = textProjection?.visibleText ?: when (displayContent) {
        is ConversationContent.ConversationText -> displayContent.text
        is ConversationContent.ConversationImage -> "[图片消息]"
        is ConversationContent.ConversationEmoji -> "[表情消息]"
        is ConversationContent.ConversationCard -> {
            val share = displayContent.share
            // Activity-page shares show their page title, or the upgrade prompt when the title is
            // blank or the page is missing.
            if (share != null && share.entryType == EntryType.ActivityPage.value) {
                share.activityPage?.title?.takeIf { it.isNotBlank() } ?: "当前版本不支持查看该消息，请升级版本"
            } else if (share != null) {
                // Any other share shows its demand text, or the share-card placeholder when that
                // text is blank or absent.
                share.demand?.demand?.takeIf { it.isNotBlank() } ?: "[分享名片]"
            } else if (!displayContent.isTaraNetMessage() || !displayContent.isTaraNetResult ||
                displayContent.taraNetAnswers.isNotEmpty()
            ) {
                // The checks run in order, so a TaraNet card is labelled as TaraNet even if it
                // would also pass isSupported or isTaraActionValid.
                when {
                    displayContent.isTaraNetMessage() -> "[TaraNet 卡片]"
                    displayContent.isSupported() -> "[塔罗牌卡片]"
                    displayContent.isTaraActionValid() ->
                        displayContent.taraActionText?.takeIf { it.isNotBlank() } ?: "[卡片消息]"
                    else -> "[卡片消息]"
                }
            } else {
                // Reached only for a TaraNet result card with no answers. It has nothing to show,
                // so the whole message is dropped.
                null
            }
        }
        is ConversationContent.ConversationConveyed -> {
            // The conveyed messages are joined with spaces. If the result is blank, the title is
            // used. If both are blank the value is null and the message is dropped.
            val joined = displayContent.messages.joinToString(" ")
            (if (joined.isBlank()) displayContent.title ?: "" else joined).takeIf { it.isNotBlank() }
        }
        // Empty content never produces a bubble.
        ConversationContent.ConversationEmpty -> null
    } ?: return null

    val senderKind = sender.kind
    // && binds tighter than ||. A Me sender is always mine. A MyTara sender is mine everywhere
    // except AgentDirect sessions, where my Tara is the other party.
    val isMine = senderKind == ConversationSenderKind.Me ||
        sessionKind != SessionKind.AgentDirect && senderKind == ConversationSenderKind.MyTara
    // These strings become the bubble's content description. Peer and System senders share one.
    val bubbleDescription = when (senderKind) {
        ConversationSenderKind.MyTara -> "Conversation message bubble my Tara"
        ConversationSenderKind.PeerTara -> "Conversation message bubble peer Tara"
        ConversationSenderKind.Me -> "Conversation message bubble mine"
        ConversationSenderKind.Peer, ConversationSenderKind.System -> "Conversation message bubble peer"
    }
    // A TaraNet card uses its own description whoever sent it.
    val contentDescription =
        if (displayContent is ConversationContent.ConversationCard && displayContent.isTaraNetMessage()) {
            "Conversation TaraNet card message"
        } else {
            bubbleDescription
        }

    // One id may match both a user member and an agent member. The resolved sender type picks
    // between them. When none has that type, a lone candidate is still accepted, but several leave
    // the owner null.
    val ownerCandidates = members.filter { it.memberId == sender.senderId }
    val senderOwnerUserId = if (ownerCandidates.isEmpty()) {
        null
    } else {
        val type = resolveSenderType(sender)
        val member = ownerCandidates.firstOrNull { it.memberType == type } ?: ownerCandidates.singleOrNull()
        member?.ownerUserId?.takeIf { it.isNotBlank() }
    }

    // The avatar is chosen the same way as the owner: the member of the resolved type first,
    // otherwise a single unambiguous candidate.
    val avatarCandidates = members.filter { it.memberId == sender.senderId }
    val memberAvatarUrl = if (avatarCandidates.isNotEmpty()) {
        val type = resolveSenderType(sender)
        val member = avatarCandidates.firstOrNull { it.memberType == type } ?: avatarCandidates.singleOrNull()
        member?.avatarUrl?.takeIf { it.isNotBlank() }
    } else {
        null
    }
    // Only my own messages fall back to the session's self avatar. Peers without a member avatar
    // get none.
    val senderAvatarUrl = memberAvatarUrl ?: if (senderKind == ConversationSenderKind.Me) selfAvatarUrl else null

    // A notice belongs to the original content, so it is dropped when fallback text replaces that
    // content.
    val noticeType = if (fallbackText == null) notice?.noticeType else null
    // Marks a card as an answer card when it is a TaraNet result or when it carries answers.
    val isTaraNetAnswerCard = displayContent is ConversationContent.ConversationCard &&
        (displayContent.isTaraNetResult || displayContent.taraNetAnswers.isNotEmpty())

    // Most arguments are positional. Reordering the constructor's parameters would silently swap
    // values of the same type, such as the several nullable strings.
    return ConversationMessageUiState(
        msgId,
        sessionId,
        seq,
        visibleText,
        displayContent,
        contentDescription,
        isMine,
        createTimeMs,
        senderKind,
        sender.senderId,
        senderOwnerUserId,
        sender.displayName,
        senderAvatarUrl,
        replyTo,
        status,
        null,
        noticeType,
        crossChatUnsafe,
        localImageUri,
        remoteImageSourceConfirmed,
        updateVersion,
        isTaraNetAnswerCard,
        textProjection = textProjection,
        recallNotice = ConversationRecallNotice.takeIf { status == ConversationMessageStatus.Recalled },
    )
}

/**
 * Only AgentDirect sessions report an agent type. Other kinds give null even when an agent member
 * exists.
 */
fun agentDirectAgentType(listItem: ConversationListItem): AgentType? =
    if (listItem.chatState?.sessionKind == SessionKind.AgentDirect) {
        findAgentMember(listItem)?.agentType
    } else {
        null
    }

/**
 * Returns the text only when the chat status is present and not normal.
 */
fun abnormalChatStatusText(chatStatus: Int?, text: String?): String? =
    if (chatStatus == null || chatStatus == ChatStatus.Normal.value || text.isNullOrBlank()) null else text

fun toConversationPageInfo(page: ConversationMessagePage): ConversationPageInfo =
    ConversationPageInfo(page.hasMore, page.sessionLastSeq)

/**
 * Keeps only the last six characters of an id for logging.
 */
fun maskId(value: String?): String {
    // A null or blank id logs as the literal "null". For example, "abcdefghij" becomes
    // "***efghij", and ids of six characters or fewer appear whole after the mask.
    val trimmed = value?.trim()?.takeIf { it.isNotBlank() } ?: return "null"
    return "***${trimmed.takeLast(6)}"
}

/** The input hint: my own agent is written to freely, a person as the relation with them allows. */
fun inputPlaceholder(sessionKind: SessionKind?, relationship: RelationshipContainer?, peerName: String): String =
    if (sessionKind == SessionKind.AgentDirect) ConversationPrompts.relationStageHint(RelationStage.HumanDirect, null, null)
    else ConversationPrompts.relationStageHint(relationship?.relationStage, relationship?.addedAddressBook, peerName)

/**
 * A missing relationship counts as a stranger. TaraMediated is a stranger only when
 * addedAddressBook is exactly false.
 */
fun isStrangerRelation(relationship: RelationshipContainer?): Boolean =
    when (relationship?.relationStage) {
        null -> true
        RelationStage.TaraMediated -> relationship?.addedAddressBook == false
        RelationStage.HumanDirect -> false
        RelationStage.Stranger, RelationStage.Unknown -> true
    }

/**
 * Only Message entries count, so a history with nothing but other kinds of entry is treated as
 * having no messages.
 */
fun hasLegacyHistoryMessage(items: List<ConversationLegacyHistoryEntry>): Boolean =
    items.any { it.kind == ConversationLegacyHistoryKind.Message }

/**
 * Any one signal is enough: a non-blank parent inbox item, or a fixed marker phrase in the title
 * or in the preview text.
 */
fun isHelpChatConversation(listItem: ConversationListItem): Boolean =
    !listItem.inbox.parentItemId.isNullOrBlank() ||
        listItem.display.title.contains("帮你聊") ||
        (listItem.display.previewText ?: "").contains("帮你聊")

fun conversationUserGender(conversation: Conversation, userId: String?): Int? =
    findUserGender(userId, conversation.listItem.chatState?.members ?: emptyList())

fun agentMemberId(conversation: Conversation): String? =
    findAgentMember(conversation.listItem)?.memberId?.takeIf { it.isNotBlank() }

/**
 * The profile's user id comes first and the agent config's user id second. When both are blank the
 * result is null.
 */
fun AccountSession.currentUserId(): String? =
    userProfile.userID.takeIf { it.isNotBlank() }
        ?: agentConfig.userId.takeIf { it.isNotBlank() }

/**
 * Resolves the sender type, deriving it from the sender kind when the type is unknown.
 */
fun resolveSenderType(sender: ConversationSender): ConversationSenderType =
    when (val type = sender.senderType) {
        ConversationSenderType.User, ConversationSenderType.Agent, ConversationSenderType.System -> type
        // An Unknown type is derived from the kind. For example, a PeerTara sender with an Unknown
        // type resolves to Agent, and a Peer sender resolves to User.
        ConversationSenderType.Unknown -> when (sender.kind) {
            ConversationSenderKind.MyTara, ConversationSenderKind.PeerTara -> ConversationSenderType.Agent
            ConversationSenderKind.Me, ConversationSenderKind.Peer -> ConversationSenderType.User
            ConversationSenderKind.System -> ConversationSenderType.System
        }
    }

/**
 * Starts local resolving only from Idle and only when requested. Calling it again in any other
 * phase returns the state unchanged, so a landing in progress is not restarted.
 */
fun SearchLandingUiState.beginLocalResolving(requested: Boolean): SearchLandingUiState =
    if (requested && phase == SearchLandingPhase.Idle) {
        copy(isActive = true, phase = SearchLandingPhase.ResolvingLocal, contentVisible = false)
    } else {
        this
    }

/**
 * Uses the cached color when it belongs to the same Tara id, otherwise fetches it.
 */
suspend fun resolveFirstFramePeerTaraColor(
    taraId: String?,
    cachedTaraId: String?,
    cachedColor: String?,
    fetchColor: suspend (String) -> String?,
): String? {
    val normalizedTaraId = taraId?.trim()?.takeIf { it.isNotBlank() } ?: return null
    val normalizedCachedTaraId = cachedTaraId?.trim()?.takeIf { it.isNotBlank() }
    // The cache is used only when the trimmed ids match and the cached color is non-blank after
    // trimming. A blank cached color falls through to a fetch.
    if (normalizedTaraId == normalizedCachedTaraId && cachedColor != null) {
        cachedColor.trim().takeIf { it.isNotBlank() }?.let { return it }
    }
    // The fetched color is trimmed, and a blank result becomes null. The result is not written
    // back to any cache here.
    return fetchColor(normalizedTaraId)?.trim()?.takeIf { it.isNotBlank() }
}

/**
 * Any exception raised while reading agentConfigs becomes an empty list. The copy always sets
 * addedAddressBook to true, whatever stage is passed.
 */
fun updateRelationStage(relationship: RelationshipContainer, stage: RelationStage): RelationshipContainer {
    val agentConfigs = runCatching { relationship.agentConfigs }.getOrNull()
    return relationship.copy(
        relationStage = stage,
        agentConfigs = agentConfigs ?: emptyList(),
        addedAddressBook = true,
    )
}

fun maxMessageSeq(messages: List<ConversationMessage>): Long? =
    messages.mapNotNull { it.seq }.maxOrNull()

/**
 * All three conditions must hold: the session is not an agent chat, legacy history has no message
 * entries, and the relation counts as a stranger under isStrangerRelation.
 */
fun isFreshStrangerConversation(
    conversation: Conversation,
    legacyHistory: List<ConversationLegacyHistoryEntry>,
): Boolean =
    conversation.listItem.chatState?.sessionKind != SessionKind.AgentDirect &&
        !hasLegacyHistoryMessage(legacyHistory) &&
        isStrangerRelation(conversation.relationshipContainer)

fun ConversationDetailState.socialAgentAvatarUrl(): String? {
    if (!isSocialAgentDirect(this)) return null
    return conversationMembers.firstOrNull {
        it.memberType == ConversationSenderType.Agent && it.agentType == AgentType.Social
    }?.avatarUrl?.takeIf { it.isNotBlank() }
}

/**
 * Uses the cached color when it belongs to the same Tara id, otherwise the fallback color.
 */
fun resolvePeerTaraColor(
    taraId: String?,
    fallbackColor: String?,
    cachedTaraId: String?,
    cachedColor: String?,
): String? {
    // Works like the first-frame variant, but when the cache misses it trims the given fallback
    // color instead of fetching one.
    val normalizedTaraId = taraId?.trim()?.takeIf { it.isNotBlank() } ?: return null
    val normalizedCachedTaraId = cachedTaraId?.trim()?.takeIf { it.isNotBlank() }
    if (normalizedTaraId == normalizedCachedTaraId && cachedColor != null) {
        cachedColor.trim().takeIf { it.isNotBlank() }?.let { return it }
    }
    return fallbackColor?.trim()?.takeIf { it.isNotBlank() }
}

internal fun SearchLandingState.toSearchLandingUiState(): SearchLandingUiState {
    // Content is visible in Idle, and in any other phase only once contentVisible is set.
    val visible = phase == SearchLandingPhase.Idle || contentVisible
    val orderedMessageIds = currentDisplayWindow?.orderedMessageIds ?: emptyList()
    // Loading older is offered only while the landing is active and visible, and the lane is not
    // Loading, Exhausted or ProtocolError. A lane with no entry in the map counts as loadable.
    val canLoadOlder = if (isActive && contentVisible) {
        val lane = SearchLandingRequestLane.TargetOlder
        lanes[lane] != SearchLandingLaneState.Loading &&
            lanes[lane] != SearchLandingLaneState.Exhausted &&
            lanes[lane] != SearchLandingLaneState.ProtocolError
    } else {
        false
    }
    // Same rule as the older lane, applied to the newer lane.
    val canLoadNewer = if (isActive && contentVisible) {
        val lane = SearchLandingRequestLane.TargetNewer
        lanes[lane] != SearchLandingLaneState.Loading &&
            lanes[lane] != SearchLandingLaneState.Exhausted &&
            lanes[lane] != SearchLandingLaneState.ProtocolError
    } else {
        false
    }
    // A scroll command exists only in AwaitUiAck, and only with a command id, a target message id
    // and a position intent all present. requireNotNull below cannot fail, because the condition
    // already checked the message id.
    val uiCommand = if (phase == SearchLandingPhase.AwaitUiAck && commandId != null &&
        target?.messageId != null && positionIntent != null
    ) {
        SearchLandingScrollCommand(token, commandId, requireNotNull(target.messageId), positionIntent)
    } else {
        null
    }
    return SearchLandingUiState(
        isActive,
        token,
        phase,
        visible,
        orderedMessageIds,
        canLoadOlder,
        canLoadNewer,
        uiCommand,
        failureReason,
        cancelReason,
    )
}

/**
 * Null, Stranger and Unknown share the stranger tag, which is the tag strangerRelationLabel also
 * uses.
 */
fun relationStageStateTag(stage: RelationStage?): String = when (stage) {
    RelationStage.TaraMediated -> "state:im3-relation-tara-mediated"
    RelationStage.HumanDirect -> "state:im3-relation-human-direct"
    null, RelationStage.Stranger, RelationStage.Unknown -> "state:im3-relation-stranger"
}

/**
 * Picks the user member the settings page should target, preferring members that sent peer messages
 * and avoiding the current user.
 */
fun settingsTargetUserId(
    listItem: ConversationListItem,
    messages: List<ConversationMessage>,
    selfUserId: String?,
): String? {
    // Only user members with non-blank ids are candidates. When there are none, there is no
    // settings target.
    val userMembers = (listItem.chatState?.members ?: emptyList()).filter {
        it.memberType == ConversationSenderType.User && it.memberId.isNotBlank()
    }
    if (userMembers.isEmpty()) return null
    // A blank self id becomes null, so the "not self" checks below then pass for every member.
    val normalizedSelfUserId = selfUserId?.trim()?.takeIf { it.isNotBlank() }
    val mySenderIds = messages.asSequence()
        .map { it.sender }
        .filter { it.kind == ConversationSenderKind.Me }
        .map { it.senderId }
        .toSet()
    val peerSenderIds = messages.asSequence()
        .map { it.sender }
        .filter { it.kind == ConversationSenderKind.Peer }
        .map { it.senderId }
        .toSet()
    // Six tiers, from strongest to weakest. Example: members A (self) and B, where only A has sent
    // messages. No member is a peer sender. Tier three then picks B, because B is not self and not
    // among my sender ids. With A alone, every tier fails until the last, which returns A.
    return userMembers.firstOrNull { it.memberId in peerSenderIds && it.memberId != normalizedSelfUserId }?.memberId
        ?: userMembers.firstOrNull { it.memberId in peerSenderIds }?.memberId
        ?: userMembers.firstOrNull { it.memberId != normalizedSelfUserId && it.memberId !in mySenderIds }?.memberId
        ?: userMembers.firstOrNull { it.memberId !in mySenderIds }?.memberId
        ?: userMembers.firstOrNull { it.memberId != normalizedSelfUserId }?.memberId
        ?: userMembers.firstOrNull()?.memberId
}

/**
 * The chat screen: one conversation (user chat, Tara group or agent chat), its message list from
 * the local store, sending, quoting, recall, voice input through ASR, TaraNet execution and the
 * search landing that opens the chat at a found message.
 */
class ConversationDetailViewModel internal constructor(
    internal val repository: ConversationRepository,
    internal val messageSender: ConversationMessageSender,
    internal val mediaUploader: ConversationMediaUploader,
    private val addTaraEmojiProvider: ConversationAddTaraEmojiProvider,
    internal val socialRepository: SocialRepository?,
    private val volcAsrManager: VolcAsrManager,
    private val autoConnectGateway: AutoConnectRepository,
    private val context: Context,
    internal val conversationDao: ConversationDao,
    private val applicationScope: CoroutineScope,
    private val h5AccessSnapshotProvider: H5AccessSnapshotProvider,
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * If the route cannot be decoded, it becomes null. The state then starts blank and
     * openConversation fails with "no conversation target".
     */
    private val route: ConversationDetailRoute? =
        runCatching { savedStateHandle.toRoute<ConversationDetailRoute>() }.getOrNull()

    /**
     * The initial state is seeded from the route so the title and draft show before the open
     * finishes. isLoading stays true until applyConversation or the failure path clears it.
     */
    internal val _state = MutableStateFlow(
        ConversationDetailState(
            sessionId = route?.sessionId.orEmpty(),
            sourceInboxItemId = route?.inboxItemId,
            isLoading = true,
            title = route?.fallbackTitle.orEmpty(),
            inputText = route?.draftText.orEmpty(),
        )
    )
    /**
     * Read-only view for the UI. Every change goes through _state.update.
     */
    val state: StateFlow<ConversationDetailState> = _state.asStateFlow()

    /**
     * Separate flow for the chat guide dialog, so its flags change without re-emitting the whole
     * screen state.
     */
    internal val _chatNoticeState = MutableStateFlow(ChatNoticeDialogState())
    val chatNoticeState: StateFlow<ChatNoticeDialogState> = _chatNoticeState.asStateFlow()

    /** The button of the chat guide dialog: finishes the chat guide; the dialog closes once it succeeds. */
    fun onFinishChatGuide() {
        // Without a social repository there is nothing to finish, so the tap is ignored.
        val repository = socialRepository ?: return
        // The in-flight flag stops double taps from starting a second finish request.
        if (_chatNoticeState.value.finishingChatGuide) return
        _chatNoticeState.update { it.copy(finishingChatGuide = true) }
        viewModelScope.launch {
            // The callbacks always clear the in-flight flag. Only success also hides the dialog,
            // so after a failure the user can press the button again.
            repository.finishGuide(
                com.torlavel.app_api.entity.NoviceGuideType.Chat.value,
                onSuccess = { _chatNoticeState.update { it.copy(showChatNoticeDialog = false, finishingChatGuide = false) } },
                onFailure = { _chatNoticeState.update { it.copy(finishingChatGuide = false) } },
            )
        }
    }

    /**
     * True while voice input is on. Both the toggle and connection-failure handling read and reset
     * it.
     */
    private val _volcVoiceListening = MutableStateFlow(false)
    val volcVoiceListening: StateFlow<Boolean> = _volcVoiceListening.asStateFlow()

    /**
     * Read again on each access, so it reflects an account switch. Recall and retry capture it as
     * an owner and compare it later.
     */
    internal val currentUserId: String?
        get() = UserManager.getUserId()

    /** The messages of the open session as the store holds them, newest first. */
    internal var rawMessages: List<ConversationMessage> = emptyList()
        /**
         * Only this class assigns the list, through replaceRawMessages, so it stays sorted.
         */
        private set
    /**
     * Zero means no seq is known yet. While it is zero, showing the screen schedules no read
     * report. Retry snapshots take it as beforeSendSeq.
     */
    internal var latestKnownMessageSeq: Long = 0L
    /**
     * Set when a TaraNet send is accepted and cleared when a stop succeeds. While it is set, a
     * non-server Normal status still counts as executing.
     */
    internal var localTaraNetExecutionPending = false
    /**
     * The seq of the accepted TaraNet message, or null when no local execution is pending.
     */
    internal var localTaraNetExecutionStartedAfterSeq: Long? = null
    internal var relationshipRoomProjection: Any? = null
    /**
     * Holds the one running recall request. requestRecall refuses while it is active.
     */
    internal var recallJob: Job? = null
    /**
     * Parent job of the debounced read reports. Because it is passed as the launch context, those
     * coroutines are its children rather than children of viewModelScope's job, so onCleared must
     * cancel it.
     */
    internal var readReportScopeJob: Job = SupervisorJob()

    /**
     * Keys of blocked messages whose originals the user asked to see, by session and message id.
     */
    internal val revealedBlockedMessageKeys = mutableSetOf<BlockedMessageRevealKey>()
    /**
     * Keys of blocked messages already reported as shown. Each key is added before its show
     * statistic is sent.
     */
    internal val exposedBlockedMessageKeys = mutableSetOf<BlockedMessageRevealKey>()

    /**
     * The session and target ids currently being observed. An identical request then returns early
     * instead of restarting the observation job.
     */
    internal var observedReplyTargetStatusSessionId: String? = null
    internal var observedReplyTargetIds: LinkedHashSet<String>? = null
    internal var replyTargetStatuses: Map<String, ConversationMessageStatus> = emptyMap()
    private var replyTargetStatusJob: Job? = null

    /**
     * The reducer's current state. Only dispatchSearchLanding, observeSearchLandingWindow and
     * refreshActiveDisplayWindow replace it.
     */
    internal var searchLandingCoordinatorState: SearchLandingState = SearchLandingState.Idle
    private val searchLandingReducer = SearchLandingReducer()
    private var searchLandingUiState = SearchLandingUiState()

    /**
     * Fifteen seconds after a send succeeds, an unconfirmed pending entry is expired.
     */
    internal val sendAckTimeoutMs: Long = SEND_ACK_TIMEOUT_MS
    /**
     * Keyed by message id. Entries leave through an accepted event, an error event or a timeout
     * expiry.
     */
    private val pendingSendConfirmations = mutableMapOf<String, PendingSendConfirmation>()
    /**
     * The tarot card waiting for a draw. It is cleared once the cards for that same message are
     * written.
     */
    internal var pendingTarotDraw: TarotDrawPending? = null
    /**
     * The highest seq the server has confirmed as read. It starts at zero and never goes down.
     */
    private var lastReportedReadSeq = 0L
    private var readReportJob: Job? = null
    private var observeMessagesJob: Job? = null
    private var voiceJob: Job? = null
    /**
     * Incremented for each re-edit, so each text insertion has a new id that the UI can
     * acknowledge.
     */
    private var textInsertionSeq = 0L
    private var replyRecallChildRouteCovered = false
    /**
     * Screens currently showing the conversation. An empty set means hidden, which stops read
     * reports.
     */
    private val visibilityOwners = mutableSetOf<Any>()

    /**
     * Opening runs alongside the send-accepted and send-error observers and the voice failure
     * watcher, so events that arrive during the open are still handled.
     */
    init {
        viewModelScope.launch { openConversation() }
        viewModelScope.launch { SendAcceptedObservation(this@ConversationDetailViewModel).invoke() }
        viewModelScope.launch { SendErrorObservation(this@ConversationDetailViewModel).invoke() }
        viewModelScope.launch { watchVoiceConnectionFailures(this@ConversationDetailViewModel, volcAsrManager) }
        // The emoji panel's emojis, as the server last gave them; those marked quickReply are also
        // offered as quick replies.
        socialRepository?.let { social ->
            viewModelScope.launch { social.refreshEmojis() }
            viewModelScope.launch {
                // Null emojis are filtered out on each emission. The list is then re-projected so
                // the peer's newest message offers the current quick replies.
                SpecialInlinedMap2(social.emojis).collect { emojis ->
                    _state.update { it.copy(emojis = emojis.orEmpty().filterNotNull()).let { s -> s.copy(messageUiStates = projectRawMessages(s)) } }
                }
            }
        }
    }

    // ==================== Opening ====================

    private suspend fun openConversation() {
        // The route is tried in this order: session id, then inbox item, then target user. A
        // target user opens a MutualTaraGroup session. With none of these the open fails.
        val result = when {
            !route?.sessionId.isNullOrBlank() -> repository.enterBySessionId(route!!.sessionId!!, PAGE_SIZE)
            !route?.inboxItemId.isNullOrBlank() -> repository.enterByInboxItemId(route!!.inboxItemId!!, PAGE_SIZE)
            !route?.targetUserId.isNullOrBlank() -> repository.enterByOpenSpec(
                ConversationOpenSpec(sessionKind = SessionKind.MutualTaraGroup, targetUserId = route!!.targetUserId),
                PAGE_SIZE,
            )
            else -> Result.failure(IllegalArgumentException("no conversation target"))
        }
        // A successful open replaces the whole screen state through applyConversation.
        result.onSuccess { conversation -> applyConversation(conversation) }
            .onFailure { error ->
                AppLogger.log(TAG, "openConversation failed type=${error.javaClass.simpleName}")
                // A failure ends loading and shows a message mapped through sendErrorMessage, so
                // known service codes get their specific text.
                _state.update { it.copy(isLoading = false, errorMessage = sendErrorMessage(error)) }
            }
    }

    private suspend fun applyConversation(conversation: Conversation) {
        val listItem = conversation.listItem
        val chatState = listItem.chatState
        // Falls back to the route's session id when the chat state is missing. This is the id used
        // to observe and to report reads.
        val sessionId = chatState?.sessionId ?: _state.value.sessionId
        val page = conversation.messagePage
        // initialScrollToBottomKey is a fresh timestamp, so each open, reopens included, produces
        // a new key for the UI to consume.
        _state.update {
            it.copy(
                sessionId = sessionId,
                isLoading = false,
                title = listItem.display.title,
                settingsTargetUserId = resolveSettingsTargetUserId(conversation, currentUserId),
                relationshipContainer = conversation.relationshipContainer,
                isRelationshipPending = false,
                conversationMembers = chatState?.members.orEmpty(),
                sessionKind = chatState?.sessionKind,
                agentDirectAgentType = agentDirectAgentType(listItem),
                inputPlaceholder = inputPlaceholder(chatState?.sessionKind, conversation.relationshipContainer, listItem.display.title),
                messagePage = ConversationMessagePageUiState(page.hasMore, page.sessionLastSeq),
                initialScrollToBottomKey = System.currentTimeMillis(),
                errorMessage = null,
            )
        }
        // Raw messages are stored after the members and session kind are in the state, because
        // projectRawMessages reads both from the state and the messages from rawMessages.
        replaceRawMessages(page.messages)
        _state.update { it.copy(messageUiStates = projectRawMessages(it)) }
        // Replaces any earlier observer, so a reopen after an unblock does not watch twice.
        observeLocalMessages(sessionId)
        // Entitlements load only in a social agent chat, and that chat's agent id is what is asked
        // for.
        socialAgentMemberId(_state.value)?.let { agentId -> viewModelScope.launch { loadAgentDirectEntitlements(agentId) } }
        val agentType = _state.value.agentDirectAgentType
        val sessionKind = _state.value.sessionKind
        // The novice guide is considered only when both the session kind and the agent type are
        // known, and only with a social repository.
        if (sessionKind != null && agentType != null) {
            viewModelScope.launch {
                socialRepository?.let { maybeShowMainTaraChatNoviceGuide(it, sessionKind, agentType, sessionId) }
            }
        }
    }

    /** The abilities my Tara offers in the input (tarot and TaraNet), with what is left of each. */
    private suspend fun loadAgentDirectEntitlements(agentId: String) {
        // Keeps collecting, so later successful results replace the list. Non-success results
        // leave the previous entitlements in place.
        socialRepository?.getRemainEntitlement(agentId, listOf(EntitlementType.Tarot.value, EntitlementType.TaraNet.value))?.collect { result ->
            if (result is SocketResult.SuccessResult) _state.update { it.copy(agentDirectEntitlements = result.data.remainEntitlement.orEmpty()) }
        }
    }

    private fun observeLocalMessages(sessionId: String) {
        // The previous observer is cancelled first, so two observers never feed the same list.
        observeMessagesJob?.cancel()
        observeMessagesJob = viewModelScope.launch {
            ObserveLocalMessagesBlock(this@ConversationDetailViewModel, sessionId, PAGE_SIZE).invoke()
        }
    }

    // ==================== Message list ====================

    internal fun replaceRawMessages(messages: List<ConversationMessage>) {
        // Every write to rawMessages goes through here, so the list is sorted at all times.
        rawMessages = sortMessages(messages)
    }

    /**
     * Rebuilds every bubble from rawMessages and the given state. Callers pass the state inside
     * update, so the new members, kind and emojis are used.
     */
    internal fun projectRawMessages(state: ConversationDetailState): List<ConversationMessageUiState> {
        // Links in a text are the ones the H5 rules of the signed-in account admit.
        val linkRules = h5AccessSnapshotProvider.buildSnapshot()?.rules
        // mapNotNull drops hidden messages before indexing, so index 0 is the first message that
        // is actually shown.
        return rawMessages.mapNotNull { message ->
            message.toConversationMessageUiState(state.conversationMembers, state.sessionKind) { text ->
                linkRules?.findAll(text).orEmpty().map { ConversationTextLinkMatch(it.start, it.endExclusive) }
            }
        }.mapIndexed { index, message ->
            // The peer's newest message, not yet answered, offers the quick-reply emojis under it.
            if (index == 0 && message.senderKind == ConversationSenderKind.Peer) message.copy(suggestedEmojis = state.quickEmojis) else message
        }
    }

    /**
     * Only widens the active window's upper bound up to the newest seq, and never lowers it.
     * Example: with an upper bound of 40 and messages reaching 45, the bound becomes 45. Nothing
     * changes without seqs, when the landing is not active and not forced, without a window, or
     * for another session.
     */
    internal fun refreshActiveDisplayWindow(sessionId: String, force: Boolean, messages: List<ConversationMessage>) {
        val seqs = messages.mapNotNull { it.seq }
        if (seqs.isEmpty() || (!force && !searchLandingCoordinatorState.isActive)) return
        val window = searchLandingCoordinatorState.currentDisplayWindow ?: return
        if (window.sessionId != sessionId) return
        searchLandingCoordinatorState = searchLandingCoordinatorState.copy(
            currentDisplayWindow = window.copy(upperInclusiveSeq = maxOf(window.upperInclusiveSeq, seqs.max()))
        )
    }

    /**
     * Takes only the first emission of the recent-messages flow and then forces the window
     * refresh.
     */
    internal suspend fun refreshLatestDisplayWindow(sessionId: String) {
        val messages = repository.observeRecentMessages(sessionId, PAGE_SIZE).first()
        refreshActiveDisplayWindow(sessionId, true, messages)
    }

    internal fun logBackfillMessageSnapshot(stage: String, sessionId: String, messages: List<ConversationMessage>) {
        TaraLogger.i(
            TAG,
            "backfill stage=$stage sessionId=${maskId(sessionId)} count=${messages.size} " +
                "maxSeq=${maxMessageSeq(messages)}",
        )
    }

    /**
     * Nothing happens when loading older is not allowed or already running. A list without any seq
     * has no anchor, so no request is made.
     */
    suspend fun loadOlderMessages() {
        val current = _state.value
        if (!current.canLoadOlderMessages || current.isLoadingOlder) return
        val minSeq = rawMessages.mapNotNull { it.seq }.minOrNull() ?: return
        // The failed anchor is cleared before the request, so a retry hides the earlier failure.
        _state.update { it.copy(isLoadingOlder = true, olderLoadFailedAnchorSeq = null) }
        repository.loadOlder(current.sessionId, minSeq, PAGE_SIZE, currentUserId.orEmpty())
            .onSuccess { page ->
                replaceRawMessages((rawMessages + page.messages).distinctBy { it.msgId })
                _state.update {
                    it.copy(
                        isLoadingOlder = false,
                        messagePage = ConversationMessagePageUiState(page.hasMore, page.sessionLastSeq),
                        messageUiStates = projectRawMessages(it),
                    )
                }
            }
            .onFailure { _state.update { it.copy(isLoadingOlder = false, olderLoadFailedAnchorSeq = minSeq) } }
    }

    /**
     * The key is cleared only when it matches. A late consume from an earlier open cannot clear
     * the key of a newer open.
     */
    fun consumeInitialScrollToBottomKey(key: Long) {
        _state.update {
            if (it.initialScrollToBottomKey == key) it.copy(initialScrollToBottomKey = null, forceInitialScrollToBottom = false) else it
        }
    }

    /**
     * Any user scroll or drag ends an active search landing with the UserDrag reason.
     */
    fun onMessageListUserInteraction() {
        if (searchLandingCoordinatorState.isActive) cancelSearchLanding(SearchLandingCancelReason.UserDrag)
    }

    /**
     * Each owner is counted separately. Hiding one clears only that owner's active mark. Read
     * reports stop only when no owner is left. Showing marks the session active and reports up to
     * the latest known seq.
     */
    fun onConversationVisibilityChanged(owner: Any, visible: Boolean, isMainTaraAgentChat: Boolean = false) {
        if (visible) visibilityOwners += owner else visibilityOwners -= owner
        if (!visible) socialRepository?.clearActiveConversation(owner)
        if (visibilityOwners.isEmpty()) readReportJob?.cancel()
        if (visible) {
            val sessionId = _state.value.sessionId
            socialRepository?.setActiveConversation(owner, sessionId, socialAgentMemberId(_state.value), isMainTaraAgentChat)
            if (sessionId.isNotBlank() && latestKnownMessageSeq > 0) {
                scheduleDebouncedReadIfNeeded(sessionId, latestKnownMessageSeq)
            }
        }
    }

    fun setReplyRecallChildRouteCovered(covered: Boolean) {
        replyRecallChildRouteCovered = covered
    }

    /**
     * Only that message loses its local uri, so its bubble falls back to the remote image. An
     * unknown id is ignored.
     */
    fun onLocalImageUnavailable(messageId: String, localSource: String, remoteSource: String) {
        AppLogger.log(TAG, "localImageUnavailable msgId=${maskId(messageId)} hasRemote=${remoteSource.isNotBlank()}")
        val message = rawMessages.firstOrNull { it.msgId == messageId } ?: return
        replaceRawMessages(rawMessages.map { if (it === message) it.copy(localImageUri = null) else it })
        _state.update { it.copy(messageUiStates = projectRawMessages(it)) }
    }

    // ==================== Read reports ====================

    fun markVisibleMessagesRead(visibleMaxSeq: Long) {
        // Skips a blank session and seqs already reported, before any debounce starts.
        val sessionId = _state.value.sessionId
        if (sessionId.isBlank() || visibleMaxSeq <= lastReportedReadSeq) return
        scheduleDebouncedReadIfNeeded(sessionId, visibleMaxSeq)
    }

    /**
     * Each call cancels the pending report, so only the last seq in a burst is sent. Example:
     * calls with 10 and then 12 within 500 ms report only 12. Nothing is scheduled while the
     * screen is hidden.
     */
    internal fun scheduleDebouncedReadIfNeeded(sessionId: String, maxSeq: Long) {
        if (visibilityOwners.isEmpty() || maxSeq <= lastReportedReadSeq) return
        readReportJob?.cancel()
        readReportJob = viewModelScope.launch(readReportScopeJob) {
            delay(READ_REPORT_DEBOUNCE_MS)
            reportConversationRead(sessionId, maxSeq, advanceOnly = true, reason = "visible")
        }
    }

    /**
     * With advanceOnly, targets at or below the reported seq are skipped. maxOf keeps the mark
     * from falling if reports succeed out of order. A failure is only logged, so a later call
     * tries again.
     */
    internal suspend fun reportConversationRead(sessionId: String, targetSeq: Long, advanceOnly: Boolean, reason: String) {
        if (advanceOnly && targetSeq <= lastReportedReadSeq) return
        repository.markConversationRead(sessionId, targetSeq)
            .onSuccess { lastReportedReadSeq = maxOf(lastReportedReadSeq, targetSeq) }
            .onFailure { AppLogger.log(TAG, "markConversationRead failed reason=$reason") }
    }

    // ==================== Input and sending ====================

    fun onInputTextChange(text: String) {
        // Typing clears any earlier send error.
        _state.update { it.copy(inputText = text, sendErrorMessage = null) }
    }

    /**
     * Clears only the insertion with this id. A newer pending insertion survives an older
     * acknowledgement.
     */
    fun onTextInsertionConsumed(insertionId: Long) {
        _state.update { if (it.pendingTextInsertion?.id == insertionId) it.copy(pendingTextInsertion = null) else it }
    }

    /**
     * The quote is built only for a message present in rawMessages. Its preview prefers the
     * bubble's copyText and falls back to the visible text.
     */
    fun quoteMessage(messageId: String) {
        val message = rawMessages.firstOrNull { it.msgId == messageId } ?: return
        val ui = _state.value.messageUiStates.firstOrNull { it.id == messageId }
        val preview = ui?.copyText ?: ui?.text.orEmpty()
        _state.update {
            it.copy(
                quotedMessage = ConversationQuotedMessage(
                    replyTo = ConversationReplyRef(
                        targetEntryType = EntryType.ChatMsg.value,
                        targetId = message.msgId,
                        previewText = preview,
                    ),
                    previewText = preview,
                )
            )
        }
    }

    fun clearQuote() {
        _state.update { it.copy(quotedMessage = null) }
    }

    internal suspend fun resolveReplyForNewRecord(sessionId: String, quotedMessage: ConversationQuotedMessage): ConversationReplyRef? =
        messageSender.sanitizeReply(sessionId, quotedMessage.replyTo)

    /**
     * The state is captured before the input is cleared. isSending blocks a second send until this
     * one finishes. On failure the original untrimmed text goes back into the input along with the
     * error.
     */
    fun sendText(text: String) {
        val current = _state.value
        val trimmed = text.trim()
        if (trimmed.isEmpty() || current.sessionId.isBlank() || current.isSending) return
        val quoted = current.quotedMessage
        _state.update { it.copy(isSending = true, inputText = "", quotedMessage = null, hasVoiceInputInCurrentDraft = false) }
        viewModelScope.launch {
            // The quote is checked through the sender and may come back null, in which case the
            // message is sent without a reply.
            val replyTo = quoted?.let { resolveReplyForNewRecord(current.sessionId, it) }
            messageSender.sendText(
                sessionId = current.sessionId,
                text = trimmed,
                replyTo = replyTo,
                memoryStatus = resolveAgentMemoryStatus(current),
                // The message names the chosen ability as a superpower, which has values of its own.
                superpower = when (current.currentTaraEntitlement?.type) {
                    EntitlementType.Tarot.value -> AgentSuperpower.Tarot.value
                    EntitlementType.TaraNet.value -> AgentSuperpower.TaraNet.value
                    else -> null
                },
            ).onSuccess { msgId -> awaitSendConfirmation(msgId, current) }
                .onFailure { error ->
                    _state.update { it.copy(sendErrorMessage = sendErrorMessage(error), inputText = text) }
                }
            // Runs after both success and failure, so the send button is enabled again either way.
            _state.update { it.copy(isSending = false) }
        }
    }

    /**
     * Emoji sends carry no quote. Only a failure touches the state, by showing its error.
     */
    suspend fun sendEmoji(emoji: Emoji) {
        val sessionId = _state.value.sessionId.takeIf { it.isNotBlank() } ?: return
        messageSender.sendEmoji(
            sessionId = sessionId,
            emojiId = emoji.emojiId,
            name = emoji.name,
            emojiUrl = emoji.emojiUrl,
            memoryStatus = resolveAgentMemoryStatus(_state.value),
        ).onFailure { error -> _state.update { it.copy(sendErrorMessage = sendErrorMessage(error)) } }
    }

    /**
     * Quick replies are flagged as such and carry no memory status, unlike emojis sent from the
     * panel.
     */
    suspend fun sendSuggestedEmoji(sourceMessageId: String, index: Int, emoji: Emoji) {
        AppLogger.log(TAG, "sendSuggestedEmoji source=${maskId(sourceMessageId)} index=$index")
        val sessionId = _state.value.sessionId.takeIf { it.isNotBlank() } ?: return
        messageSender.sendEmoji(
            sessionId = sessionId,
            emojiId = emoji.emojiId,
            name = emoji.name,
            emojiUrl = emoji.emojiUrl,
            quickReply = true,
        ).onFailure { error -> _state.update { it.copy(sendErrorMessage = sendErrorMessage(error)) } }
    }

    /** Uploads each picked image and sends it; files are sent the same way as images. */
    internal suspend fun sendSelectedImages(imageUris: List<String>, asFiles: Boolean) {
        // Images are uploaded and sent one at a time in order. A failed upload shows its error and
        // the loop moves on to the next uri. A null image id is sent as an empty string.
        val sessionId = _state.value.sessionId.takeIf { it.isNotBlank() } ?: return
        AppLogger.log(TAG, "sendSelectedImages count=${imageUris.size} asFiles=$asFiles")
        for (uri in imageUris) {
            mediaUploader.uploadImage(uri)
                .onSuccess { upload ->
                    messageSender.sendImage(
                        sessionId = sessionId,
                        imageId = upload.imageId.orEmpty(),
                        imageUrl = upload.imageUrl,
                        thumbUrl = upload.thumbUrl,
                        width = upload.width,
                        height = upload.height,
                    )
                }
                .onFailure { error -> _state.update { it.copy(sendErrorMessage = sendErrorMessage(error)) } }
        }
    }

    /**
     * The snapshot records the latest seq known before the resend. The message is moved to the
     * bottom first, then resent, and only a resend failure is shown to the user.
     */
    fun retryMessage(messageId: String) {
        val message = rawMessages.firstOrNull { it.msgId == messageId } ?: return
        viewModelScope.launch {
            val snapshot = ConversationOutgoingSendSnapshot(
                content = message.content,
                replyTo = message.replyTo,
                extra = null,
                beforeSendSeq = latestKnownMessageSeq,
            )
            val owner = currentUserId.orEmpty()
            retryMessageMoveToBottom(message, snapshot, owner)
            retryMessageResend(message, snapshot, owner)
                .onFailure { error -> _state.update { it.copy(sendErrorMessage = sendErrorMessage(error)) } }
        }
    }

    /**
     * Does nothing once the account has changed. The mark applies only while the message is still
     * sending and owned by that same user.
     */
    internal suspend fun moveRetryableMessageToBottom(
        message: ConversationMessage,
        snapshot: ConversationOutgoingSendSnapshot,
        sendOwner: String,
    ) {
        if (!repository.isOutgoingOwnerCurrent(sendOwner)) return
        repository.markMessageRetryableIfStillSending(
            sessionId = message.sessionId,
            clientMessageId = message.msgId,
            requiredOutgoingOwnerUserId = sendOwner,
        )
        AppLogger.log(TAG, "moveRetryableMessageToBottom msgId=${maskId(message.msgId)} beforeSeq=${snapshot.beforeSendSeq}")
    }

    /**
     * Only files the uploader recognizes as staged are released. The release is logged in both
     * cases.
     */
    internal suspend fun releaseStagedImageAfterRemotePersisted(sessionId: String, msgId: String, localImageUri: String) {
        if (mediaUploader.isStagedImage(localImageUri)) {
            mediaUploader.releaseStagedImage(localImageUri)
        }
        AppLogger.log(TAG, "releaseStagedImage sessionId=${maskId(sessionId)} msgId=${maskId(msgId)}")
    }

    private fun awaitSendConfirmation(msgId: String, state: ConversationDetailState) {
        // A message sent with the TaraNet ability starts TaraNet's search, shown until its result or a stop.
        val pending = PendingSendConfirmation(
            sessionId = state.sessionId,
            startsTaraNetExecution = state.currentTaraEntitlement?.type == EntitlementType.TaraNet.value,
        )
        // A second send of the same msgId replaces the earlier entry, and the earlier entry's
        // timeout then no longer matches.
        pendingSendConfirmations[msgId] = pending
        // Each send gets its own timeout coroutine, tied to this exact pending value.
        viewModelScope.launch { awaitSendAckTimeout(this@ConversationDetailViewModel, msgId, pending) }
    }

    /**
     * Removes the entry only while the registered entry still equals this one, so an old timeout
     * cannot drop a newer registration.
     */
    internal fun expirePendingSendConfirmation(msgId: String, pending: PendingSendConfirmation) {
        if (pendingSendConfirmations[msgId] == pending) {
            pendingSendConfirmations.remove(msgId)
            AppLogger.log(TAG, "send ack timeout msgId=${maskId(msgId)}")
        }
    }

    /**
     * Events for unknown or expired ids are ignored. A TaraNet send marks local execution as
     * pending from the accepted seq. It then applies Normal, which still shows as executing
     * because the pending flag is set.
     */
    internal fun applySendAccepted(event: ConversationSendAcceptedEvent) {
        val pending = pendingSendConfirmations.remove(event.msgId) ?: return
        if (pending.startsTaraNetExecution) {
            localTaraNetExecutionPending = true
            localTaraNetExecutionStartedAfterSeq = event.seq
            applyTaraNetExecutionStatus(ChatStatus.Normal.value)
        }
    }

    /**
     * The entry is always removed, but the error is shown only when the event belongs to the open
     * session.
     */
    internal fun applySendError(event: ConversationSendErrorEvent) {
        pendingSendConfirmations.remove(event.msgId)
        if (event.sessionId == _state.value.sessionId) {
            _state.update { it.copy(sendErrorMessage = event.message) }
        }
    }

    /**
     * The text comes from the bubble, preferring copyText. The fresh id lets the UI tell this
     * insertion apart from earlier ones.
     */
    fun requestReedit(sessionId: String, messageId: String) {
        val message = _state.value.messageUiStates.firstOrNull { it.id == messageId && it.sessionId == sessionId } ?: return
        val text = message.copyText ?: message.text
        _state.update {
            it.copy(pendingTextInsertion = PendingTextInsertion(id = ++textInsertionSeq, sessionId = sessionId, rawText = text))
        }
    }

    // ==================== Recall ====================

    fun canOfferRecall(sessionId: String, messageId: String): Boolean {
        // Recall is offered only for my own messages with Normal status that are at most two
        // minutes old. Example: a message sent 119 seconds ago qualifies, and one sent 121 seconds
        // ago does not.
        val message = rawMessages.firstOrNull { it.msgId == messageId && it.sessionId == sessionId } ?: return false
        val mine = message.sender.senderId == currentUserId
        val withinWindow = System.currentTimeMillis() - message.createTimeMs <= RECALL_WINDOW_MS
        return mine && withinWindow && message.status == ConversationMessageStatus.Normal
    }

    fun requestRecall(sessionId: String, messageId: String) {
        // Only one recall runs at a time, and eligibility is checked again at the moment of the
        // request.
        if (recallJob?.isActive == true || !canOfferRecall(sessionId, messageId)) return
        val processing = ConversationRecallResult.Processing(sessionId, messageId)
        _state.update { it.copy(recallFeedback = processing) }
        // The owner is captured now, so a result that arrives after an account switch is dropped
        // in finishRecallRequest.
        val owner = currentUserId.orEmpty()
        recallJob = viewModelScope.launch {
            // getOrThrow inside runCatching turns both a failed Result and a thrown exception into
            // one error.
            val result = runCatching { repository.recallMessage(sessionId, messageId).getOrThrow() }
            finishRecallRequest(processing, owner, result.exceptionOrNull())
            recallJob = null
        }
    }

    internal fun finishRecallRequest(processing: ConversationRecallResult.Processing, ownerUserId: String, error: Throwable?) {
        if (ownerUserId != currentUserId.orEmpty()) return
        _state.update {
            it.copy(
                recallFeedback = if (error == null) {
                    ConversationRecallResult.RecallNone
                } else {
                    // Every failure is reported with the first declared error reason.
                    ConversationRecallResult.Error(processing.sessionId, processing.messageId, ConversationRecallErrorReason.entries.first())
                }
            )
        }
    }

    fun leaveRecallPage() {
        // Leaving resets the recall feedback and drops any pending reply-recall notice.
        _state.update { it.copy(recallFeedback = ConversationRecallResult.RecallNone, pendingReplyRecallNotice = null) }
    }

    // ==================== Blocked messages ====================

    internal fun toBlockedMessageRevealKey(message: ConversationMessage): BlockedMessageRevealKey =
        BlockedMessageRevealKey(message.sessionId, message.msgId)

    /**
     * Statistics need both ids to be non-blank.
     */
    internal fun hasValidStatisticIds(key: BlockedMessageRevealKey): Boolean =
        key.sessionId.isNotBlank() && key.messageId.isNotBlank()

    /**
     * Only messages currently in rawMessages are considered. Each key that passes the filter is
     * recorded as exposed before its show event is sent.
     */
    fun onBlockedMessagesVisible(visibleMessageIds: List<String>) {
        rawMessages.filter { it.msgId in visibleMessageIds }
            .map(::toBlockedMessageRevealKey)
            .filter(NewlyExposedKeyFilter(this))
            .forEach { key ->
                exposedBlockedMessageKeys += key
                StatisticManager.onBlockedMessageViewOriginalShow(key.sessionId, key.messageId)
            }
    }

    /**
     * Records the reveal and its click statistic, then publishes the key for the UI to act on.
     */
    fun requestBlockedMessageReveal(messageId: String) {
        val message = rawMessages.firstOrNull { it.msgId == messageId } ?: return
        val key = toBlockedMessageRevealKey(message)
        revealedBlockedMessageKeys += key
        StatisticManager.onBlockedMessageViewOriginalClick(key.sessionId, key.messageId)
        _state.update { it.copy(pendingBlockedReveal = key) }
    }

    /**
     * Applies only to the user this screen's settings target, so a block changed elsewhere for
     * another user is ignored.
     */
    internal fun applyLocalBlockStatus(targetUserId: String, blackType: Int?) {
        if (_state.value.settingsTargetUserId == targetUserId) {
            _state.update { it.copy(blackType = blackType) }
        }
    }

    /**
     * Reopens the whole conversation so relation, members and messages all reload after the
     * unblock.
     */
    internal fun refreshConversationAfterLocalUnblock(targetUserId: String) {
        AppLogger.log(TAG, "refreshAfterUnblock target=${maskId(targetUserId)}")
        viewModelScope.launch { openConversation() }
    }

    // ==================== Reply targets ====================

    internal fun observeReplyTargetStatuses(sessionId: String, messages: List<ConversationMessage>) {
        // LinkedHashSet keeps first-seen order and ignores duplicates. Set equality compares
        // contents, so the same ids in the same session skip the restart.
        val targetIds = messages.mapNotNullTo(LinkedHashSet()) { it.replyTo?.targetId?.takeIf(String::isNotBlank) }
        if (observedReplyTargetStatusSessionId == sessionId && observedReplyTargetIds == targetIds) return
        observedReplyTargetStatusSessionId = sessionId
        observedReplyTargetIds = targetIds
        replyTargetStatusJob?.cancel()
        // With no targets the old job is cancelled and nothing new is started, but the empty set
        // is still recorded.
        if (targetIds.isEmpty()) return
        replyTargetStatusJob = viewModelScope.launch {
            ReplyTargetStatusesObservationJob(this@ConversationDetailViewModel, sessionId, targetIds).invoke()
        }
    }

    /** Re-projects the list with the latest reply-target statuses; true when it changed. */
    internal fun publishReplySafeProjection(sessionId: String): Boolean {
        // Ignores requests for a session that is no longer open. The before-and-after comparison
        // tells the caller whether any bubble changed.
        if (_state.value.sessionId != sessionId) return false
        val before = _state.value.messageUiStates
        _state.update { it.copy(messageUiStates = projectRawMessages(it)) }
        return before != _state.value.messageUiStates
    }

    // ==================== Relationship ====================

    internal fun refreshRelationshipCapsuleProjection() {
        // The relation tag, the stranger guide and the input hint are all derived from the same
        // relationship, so they stay consistent.
        val relationship = _state.value.relationshipContainer
        _state.update {
            it.copy(
                relationStateSemantic = relationStageStateTag(relationship?.relationStage),
                showStrangerGuide = isStrangerRelation(relationship),
                inputPlaceholder = inputPlaceholder(it.sessionKind, relationship, it.title),
            )
        }
    }

    /**
     * Nothing changes without a relationship or when the id is not the settings target. Only the
     * flag changes, and the derived fields are refreshed after it.
     */
    internal suspend fun persistServerConfirmedAddedAddressBook(targetUserId: String) {
        val relationship = _state.value.relationshipContainer ?: return
        if (_state.value.settingsTargetUserId != targetUserId) return
        _state.update { it.copy(relationshipContainer = relationship.copy(addedAddressBook = true)) }
        refreshRelationshipCapsuleProjection()
    }

    /**
     * Does nothing without a settings target. The emoji is fetched, but only its type is logged.
     */
    fun addTaraFromGuide() {
        val targetUserId = _state.value.settingsTargetUserId ?: return
        viewModelScope.launch {
            val emoji = addTaraEmojiProvider.getAddTaraEmoji()
            AppLogger.log(TAG, "addTaraFromGuide target=${maskId(targetUserId)} emoji=${emoji?.javaClass?.simpleName}")
            markServerConfirmedAddedAddressBook(targetUserId)
        }
    }

    /**
     * Flips the toggle and asks for the switch animation each time.
     */
    fun toggleAutoReply() {
        _state.update {
            it.copy(autoReplyUiState = it.autoReplyUiState.copy(enabled = !it.autoReplyUiState.enabled, animate = true))
        }
    }

    fun setTaraObservationEnabled(enabled: Boolean) {
        _state.update { it.copy(isTaraObservationEnabled = enabled) }
    }

    fun selectTaraEntitlement(entitlement: Entitlement) {
        _state.update { it.copy(currentTaraEntitlement = entitlement) }
    }

    fun clearTaraEntitlement() {
        _state.update { it.copy(currentTaraEntitlement = null) }
    }

    // ==================== TaraNet ====================

    internal fun applyTaraNetExecutionStatus(status: Int, text: String? = null, iconUrl: String? = null, fromServer: Boolean = false) {
        // A non-Normal status always means executing. A Normal status from the server always ends
        // it. A local Normal keeps executing only while a TaraNet send is pending. Text and icon
        // are cleared whenever execution is off.
        val executing = status != ChatStatus.Normal.value || (!fromServer && localTaraNetExecutionPending)
        _state.update {
            it.copy(
                isTaraNetExecuting = executing,
                taraNetExecutingText = if (executing) abnormalChatStatusText(status, text) ?: text else null,
                taraNetExecutingIconUrl = if (executing) iconUrl else null,
            )
        }
    }

    /**
     * Null when there is no social repository, which callers treat the same as a failure.
     */
    internal suspend fun stopTaraNetRequest(agentId: String): Result<Unit>? = socialRepository?.stopTaraNet(agentId)

    /**
     * Needs a social agent id. Local execution is cleared only after the stop succeeds, so a
     * failed stop leaves the indicator on.
     */
    fun stopTaraNetExecution() {
        val agentId = socialAgentMemberId(_state.value) ?: return
        viewModelScope.launch {
            if (stopTaraNetRequest(agentId)?.isSuccess == true) {
                localTaraNetExecutionPending = false
                localTaraNetExecutionStartedAfterSeq = null
                applyTaraNetExecutionStatus(ChatStatus.Normal.value)
            }
        }
    }

    /** Forwards a TaraNet answer to its author; returns the session the forward lands in. */
    suspend fun forwardTaraNetAnswer(message: ConversationMessageUiState, answer: TaraNetAnswer, directChat: Boolean): String? {
        // Marks the answer being forwarded so the UI can show progress. The mark is cleared after
        // either outcome, and a failure returns null.
        _state.update { it.copy(forwardingTaraNetAnswerId = answer.answerId, forwardingTaraNetDirectChat = directChat) }
        val result = repository.forwardTaraNetAnswerBody(
            directChat = directChat,
            targetUserId = answer.userProfile.userID,
            requestOwnerUserId = currentUserId.orEmpty(),
            sourceSessionId = message.sessionId,
            sourceMsgId = message.id,
            answerId = answer.answerId,
            messageLimit = PAGE_SIZE,
        )
        _state.update { it.copy(forwardingTaraNetAnswerId = null, forwardingTaraNetDirectChat = null) }
        return result.getOrNull()?.listItem?.chatState?.sessionId
    }

    /**
     * Returns the first legacy entry for that session, or null.
     */
    fun resolveConveyedHelpingHistoryTarget(sessionId: String): ConversationLegacyHistoryEntry? =
        _state.value.legacyHistoryEntries.firstOrNull { it.sessionId == sessionId }

    // ==================== Tarot ====================

    fun prepareTarotDraw(message: ConversationMessageUiState, spread: Int?) {
        // A draw is prepared only for a message still present in rawMessages, and only one draw is
        // pending at a time.
        val raw = rawMessages.firstOrNull { it.msgId == message.id } ?: return
        pendingTarotDraw = TarotDrawPending(message.sessionId, raw, spread)
    }

    internal suspend fun updateTarotCardMessage(
        sessionId: String,
        message: ConversationMessage,
        tarotSpread: Int?,
        cards: List<TarotCard>,
    ) {
        // Clears the pending draw only when it belongs to this message. Messages that are not
        // cards are then left unchanged.
        if (pendingTarotDraw?.message?.msgId == message.msgId) pendingTarotDraw = null
        AppLogger.log(TAG, "tarotDraw sessionId=${maskId(sessionId)} spread=$tarotSpread cards=${cards.size}")
        // The tarot card takes the cards drawn for it, so the message shows them from now on.
        val card = message.content as? ConversationContent.ConversationCard ?: return
        // A missing tool type or tool name falls back to the tarot defaults, and a missing call id
        // becomes empty. Each drawn card keeps its name and the value of its direction.
        val tool = ConversationTaraToolUpdate(
            toolType = card.toolType ?: CONVERSATION_TAROT_TOOL_TYPE,
            toolName = card.toolName ?: "Tarot",
            toolCallId = card.toolCallId.orEmpty(),
            tarotCards = cards.map { TarotCardV2(name = it.name, direction = it.direction.value) },
            tarotQuestion = card.tarotQuestion,
            tarotSpread = tarotSpread,
        )
        // Writes the new card content to the store, and a failure shows its error.
        repository.updateCardMessage(sessionId, message.msgId, ConversationCardContentUpdate(card.cardType, card.cardId, tool))
            .onFailure { error -> _state.update { it.copy(sendErrorMessage = sendErrorMessage(error)) } }
    }

    // ==================== Voice input ====================

    fun toggleVolcVoiceInput() {
        // One button both starts and stops, based on the listening flag.
        if (_volcVoiceListening.value) stopVolcVoiceInput() else startVolcVoiceInput()
    }

    /**
     * The transcript is built on the current input with the cursor at its end. It is collected in
     * a child coroutine while listening starts, and cancelling voiceJob stops both.
     */
    private fun startVolcVoiceInput() {
        _volcVoiceListening.value = true
        StatisticManager.onVolcVoiceListening(true)
        val base = TextFieldValue(_state.value.inputText, TextRange(_state.value.inputText.length))
        voiceJob = viewModelScope.launch {
            launch { collectLiveTranscript(volcAsrManager, base, this@ConversationDetailViewModel) }
            startVoiceListening(this@ConversationDetailViewModel, volcAsrManager)
        }
        _state.update { it.copy(hasVoiceInputInCurrentDraft = true) }
    }

    /**
     * A second stop is ignored. Listening is stopped before the job is cancelled, so the manager
     * finishes before the collector goes away.
     */
    fun stopVolcVoiceInput() {
        if (!_volcVoiceListening.value) return
        _volcVoiceListening.value = false
        StatisticManager.onVolcVoiceListening(false)
        viewModelScope.launch {
            volcAsrManager.stopListening()
            voiceJob?.cancel()
        }
    }

    /**
     * Resets the flag so the UI stops showing listening, then cancels the job and stops the
     * manager.
     */
    internal suspend fun handleVoiceConnectionFailure(manager: VolcAsrManager) {
        AppLogger.log(TAG, "voice connection failed")
        _volcVoiceListening.value = false
        voiceJob?.cancel()
        manager.stopListening()
    }

    // ==================== Search landing ====================

    internal fun dispatchSearchLanding(event: SearchLandingEvent) {
        // The reducer decides the next state. The UI state and projection key are both derived
        // from it, so they cannot disagree.
        val transition = searchLandingReducer.reduce(searchLandingCoordinatorState, event)
        searchLandingCoordinatorState = transition.state
        searchLandingUiState = transition.state.toSearchLandingUiState()
        _state.update { it.copy(searchLandingProjectionKey = currentSearchLandingProjectionKey()) }
    }

    /**
     * The window is built from the target session's raw messages sorted by seq, with messages
     * lacking a seq placed last. It needs the target message to be found and at least one seq. The
     * target's seq falls back to the seq given in the landing target.
     */
    internal fun resolveSearchLandingWindow(): CurrentDisplayWindow? {
        val target = searchLandingCoordinatorState.target ?: return null
        val messageId = target.messageId ?: return null
        val ordered = rawMessages.filter { it.sessionId == target.sessionId }.sortedBy { it.seq ?: Long.MAX_VALUE }
        val seqs = ordered.mapNotNull { it.seq }
        val found = ordered.firstOrNull { it.msgId == messageId } ?: return null
        return CurrentDisplayWindow(
            sessionId = target.sessionId,
            lowerInclusiveSeq = seqs.minOrNull() ?: return null,
            upperInclusiveSeq = seqs.max(),
            targetMessageId = found.msgId,
            targetSeq = found.seq ?: target.seq ?: return null,
            orderedMessageIds = ordered.map { it.msgId },
            reachesHistoryStart = _state.value.messagePage?.hasMore == false,
        )
    }

    /**
     * Replaces the window directly without the reducer, then republishes the projection key.
     */
    internal fun observeSearchLandingWindow(window: CurrentDisplayWindow) {
        searchLandingCoordinatorState = searchLandingCoordinatorState.copy(currentDisplayWindow = window)
        _state.update { it.copy(searchLandingProjectionKey = currentSearchLandingProjectionKey()) }
    }

    /**
     * The key exists only while a landing is active and has a window. It changes when either the
     * token or the ordered ids change.
     */
    internal fun currentSearchLandingProjectionKey(): SearchLandingProjectionKey? {
        val landing = searchLandingCoordinatorState
        val window = landing.currentDisplayWindow ?: return null
        return if (landing.isActive) SearchLandingProjectionKey(landing.token, window.orderedMessageIds) else null
    }

    /**
     * Cancelling an inactive landing does nothing, so repeated drags send one event at most.
     */
    internal fun cancelSearchLanding(reason: SearchLandingCancelReason) {
        if (!searchLandingCoordinatorState.isActive) return
        dispatchSearchLanding(SearchLandingEvent.Cancel(reason))
    }

    /**
     * Acknowledgements for an older token are ignored, so a superseded landing cannot be moved
     * forward.
     */
    internal fun acknowledgeSearchLandingScroll(token: Long, commandId: Long, result: SearchLandingPositionResult) {
        if (token != searchLandingCoordinatorState.token) return
        dispatchSearchLanding(SearchLandingEvent.PositionEvaluated(token, commandId, result))
    }

    /**
     * A failed scroll cancels the landing with the first declared cancel reason. A stale token is
     * ignored.
     */
    fun reportSearchLandingScrollFailed(token: Long, commandId: Long) {
        if (token != searchLandingCoordinatorState.token) return
        AppLogger.log(TAG, "searchLanding scroll failed token=$token command=$commandId")
        dispatchSearchLanding(SearchLandingEvent.Cancel(SearchLandingCancelReason.entries.first()))
    }

    /**
     * Older search-landing pages use the normal older paging, with the same guards.
     */
    fun loadOlderSearchLandingMessages() {
        viewModelScope.launch { loadOlderMessages() }
    }

    /**
     * Newer messages come from the recent list, which forces the active window's upper bound up.
     */
    fun loadNewerSearchLandingMessages() {
        val sessionId = searchLandingCoordinatorState.target?.sessionId ?: return
        viewModelScope.launch { refreshLatestDisplayWindow(sessionId) }
    }

    // ==================== H5 ====================

    /** Opens an activity page of a share card in the H5 container, when H5 access is granted now. */
    suspend fun admitH5ActivityPage(activityPage: ConversationActivityPageContent): H5LaunchRequest? =
        admitConversationH5ActivityPage(activityPage) { h5AccessSnapshotProvider.buildSnapshot() }

    /** Opens a text link in the H5 container, when H5 access is granted and the link is allowed. */
    suspend fun admitH5TextLink(url: String): H5LaunchRequest? =
        admitConversationH5TextLink(url) { h5AccessSnapshotProvider.buildSnapshot() }

    // ==================== Closing ====================

    internal suspend fun saveEntryDraftBeforeClose() {
        // The draft is kept only for a real session, under KEY_DRAFT in the saved state.
        val current = _state.value
        if (current.sessionId.isBlank()) return
        savedStateHandle[KEY_DRAFT] = current.inputText
    }

    /**
     * The ASR shutdown runs on applicationScope because viewModelScope is already cancelled when
     * onCleared runs.
     */
    override fun onCleared() {
        val asr = volcAsrManager
        applicationScope.launch { ShutdownAsrJob(asr).invoke() }
        // The read-report parent is not a child of viewModelScope, so it has to be cancelled here
        // explicitly.
        readReportScopeJob.cancel()
        super.onCleared()
    }

    /**
     * Twenty messages per page, a 15 second send timeout, a 500 ms read debounce, and a recall
     * window of 2 × 60 × 1000 = 120000 ms, which is two minutes.
     */
    private companion object {
        const val TAG = "ConversationDetailViewModel"
        const val PAGE_SIZE = 20
        const val SEND_ACK_TIMEOUT_MS = 15_000L
        const val READ_REPORT_DEBOUNCE_MS = 500L
        const val RECALL_WINDOW_MS = 2 * 60 * 1000L
        const val KEY_DRAFT = "conversation_draft"
    }
}
