package com.torlavel.social.viewmodel.conversation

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
import com.torlavel.social.model.conversation.isTaraActionCard
import com.torlavel.social.model.conversation.isTaraNetCard
import com.torlavel.social.model.conversation.isTarotCard
import com.torlavel.social.model.conversation.senderKindOf
import com.torlavel.social.model.conversation.senderTypeOf
import com.torlavel.social.utils.compareVersions

/**
 * With a known user id, returns that user's gender; otherwise the first user member that has a gender.
 */
fun findUserGender(userId: String?, members: List<ConversationMember>): Int? {
    // A blank or whitespace-only id counts as unknown. With a known id, a missing member or null
    // gender gives null rather than another member's gender.
    val normalizedUserId = userId?.trim()?.takeIf { it.isNotBlank() }
    if (normalizedUserId != null) {
        return members.firstOrNull {
            it.memberType == ConversationSenderType.User && it.memberId == normalizedUserId
        }?.gender
    }
    return members.firstOrNull {
        it.memberType == ConversationSenderType.User && it.gender != null
    }?.gender
}

fun isSocialAgentDirect(state: ConversationDetailState): Boolean =
    state.sessionKind == SessionKind.AgentDirect && state.agentDirectAgentType == AgentType.Social

fun hasAddressBookRelation(relationship: RelationshipContainer?): Boolean =
    when (relationship?.relationStage) {
        null -> false
        // A Tara-mediated relation only counts once the contact was added to the address book. A
        // null addedAddressBook counts as false.
        RelationStage.TaraMediated -> relationship?.addedAddressBook == true
        RelationStage.HumanDirect -> true
        RelationStage.Stranger, RelationStage.Unknown -> false
    }

/**
 * Self agents always use private memory. Other agents become public only when Tara observation is
 * enabled. Null means the conversation is not agent-direct.
 */
fun resolveAgentMemoryStatus(state: ConversationDetailState): Int? = when {
    !state.isAgentDirectConversation -> null
    state.agentDirectAgentType == AgentType.Self -> AgentMemoryStatus.Private.value
    state.isTaraObservationEnabled -> AgentMemoryStatus.Public.value
    else -> AgentMemoryStatus.Private.value
}

/**
 * Codes that are not listed, and any non-service error, fall back to the generic network error
 * text.
 */
fun sendErrorMessage(e: Throwable): String {
    val serviceException = e as? ServiceException
    if (serviceException != null) {
        when (serviceException.code) {
            10007 -> return "内容不合规，请重新编辑"
            70000 -> return "你已将对方拉黑，无法给对方发消息"
            70001 -> return "你已被对方拉黑，无法给对方发消息"
        }
    }
    return "网络错误，请稍后重试"
}

fun strangerRelationLabel(): RelationStageLabel =
    RelationStageLabel("陌生关系", "state:im3-relation-stranger", false)

fun findAgentMember(listItem: ConversationListItem): ConversationMember? =
    (listItem.chatState?.members ?: emptyList()).firstOrNull {
        it.memberType == ConversationSenderType.Agent && it.agentType != null
    }

fun socialAgentMemberId(state: ConversationDetailState): String? {
    if (!isSocialAgentDirect(state)) return null
    return state.conversationMembers.firstOrNull {
        it.memberType == ConversationSenderType.Agent && it.agentType == AgentType.Social
    }?.memberId?.takeIf { it.isNotBlank() }
}

/**
 * The highest loaded message seq comes first. The page's session seq is used only when no message
 * has one, and 0 or less counts as unknown.
 */
fun latestMessageSeq(state: ConversationDetailState): Long? =
    state.messageUiStates.mapNotNull { it.seq }.maxOrNull()
        ?: state.messagePage?.sessionLastSeq?.takeIf { it > 0L }

fun resolveSettingsTargetUserId(conversation: Conversation, selfUserId: String?): String? =
    settingsTargetUserId(conversation.listItem, conversation.messagePage.messages, selfUserId)

fun ConversationMessage.toConversationMessageUiState(
    members: List<ConversationMember>,
    sessionKind: SessionKind? = null,
    selfAvatarUrl: String? = null,
    clientVersion: String? = null,
    findH5Links: (String) -> List<ConversationTextLinkMatch> = { emptyList() },
): ConversationMessageUiState? {
    val cardContent = content as? ConversationContent.Card
    val cardShare = cardContent?.share
    val isActivityPageMissing = cardShare != null &&
        cardShare.entryType == EntryType.ActivityPage.value && cardShare.activityPage == null

    val requirement = renderRequirement
    // A share card whose activity page is missing takes the fallback without a version check.
    // Other messages only fall back when the client is older than the Android minimum version.
    val unsupportedFallback = if (isActivityPageMissing) {
        requirement?.unsupportedFallback
    } else {
        // An explicit clientVersion wins over the device lookup. If the lookup throws or is blank,
        // no version is known, so no version-based fallback applies.
        val currentVersion = clientVersion
            ?: runCatching { DeviceInfoUtils.getInstance().appVersion }.getOrNull()?.takeIf { it.isNotBlank() }
        if (requirement != null) {
            val fallback = requirement.unsupportedFallback
            if (fallback != null) {
                val androidMinVersion = requirement.minVersions
                    .firstOrNull { it.source == MsgSource.Android.value }
                    ?.appVersion
                // The fallback only applies while this client is older than the required Android version.
                if (!currentVersion.isNullOrBlank() && androidMinVersion != null &&
                    compareVersions(currentVersion, androidMinVersion) < 0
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
    // A hidden fallback drops the whole message: returning null keeps it out of the list instead
    // of showing placeholder text.
    if (unsupportedFallback != null && unsupportedFallback.hidden) return null

    // The server-given fallback text comes first. The generic text is only used for version
    // fallbacks; a missing activity page with no text keeps the card, which later shows its own
    // upgrade hint.
    val fallbackText = unsupportedFallback?.text?.takeIf { it.isNotBlank() }
        ?: if (unsupportedFallback != null && !isActivityPageMissing) "当前版本暂不支持查看该消息" else null

    val displayContent = if (fallbackText != null) ConversationContent.Text(fallbackText) else content
    val textContent = displayContent as? ConversationContent.Text
    val textProjection = textContent?.let {
        // Fallback text is generated locally, so link detection is turned off for it and only the
        // original message text is scanned for H5 links.
        buildProjection(
            it.text,
            if (fallbackText != null) { _: String -> emptyList<ConversationTextLinkMatch>() } else findH5Links,
        )
    }

    val visibleText = textProjection?.visibleText ?: when (displayContent) {
        is ConversationContent.Text -> displayContent.text
        is ConversationContent.Image -> "[图片消息]"
        is ConversationContent.Emoji -> "[表情消息]"
        is ConversationContent.Card -> {
            val share = displayContent.share
            if (share != null && share.entryType == EntryType.ActivityPage.value) {
                share.activityPage?.title?.takeIf { it.isNotBlank() } ?: "当前版本不支持查看该消息，请升级版本"
            } else if (share != null) {
                share.demand?.demand?.takeIf { it.isNotBlank() } ?: "[分享名片]"
            } else if (!isTaraNetCard(displayContent) || !displayContent.isTaraNetResult ||
                displayContent.taraNetAnswers.isNotEmpty()
            ) {
                when {
                    isTaraNetCard(displayContent) -> "[TaraNet 卡片]"
                    isTarotCard(displayContent) -> "[塔罗牌卡片]"
                    isTaraActionCard(displayContent) ->
                        displayContent.taraActionText?.takeIf { it.isNotBlank() } ?: "[卡片消息]"
                    else -> "[卡片消息]"
                }
            } else {
                null
            }
        }
        is ConversationContent.Combined -> {
            // Combined messages use the joined sub-message text, then the title. If both are blank
            // the message is dropped.
            val joined = displayContent.messages.joinToString(" ")
            (if (joined.isBlank()) displayContent.title ?: "" else joined).takeIf { it.isNotBlank() }
        }
        ConversationContent.Unknown -> null
    } ?: return null

    val senderKind = senderKindOf(sender)
    // Outside agent-direct sessions, messages from my own Tara are drawn as mine. In an
    // agent-direct session only the user's own messages are.
    val isMine = senderKind == ConversationSenderKind.Me ||
        sessionKind != SessionKind.AgentDirect && senderKind == ConversationSenderKind.MyTara
    val bubbleDescription = when (senderKind) {
        ConversationSenderKind.MyTara -> "Conversation message bubble my Tara"
        ConversationSenderKind.PeerTara -> "Conversation message bubble peer Tara"
        ConversationSenderKind.Me -> "Conversation message bubble mine"
        ConversationSenderKind.Peer, ConversationSenderKind.System -> "Conversation message bubble peer"
    }
    val contentDescription =
        if (displayContent is ConversationContent.Card && isTaraNetCard(displayContent)) {
            "Conversation TaraNet card message"
        } else {
            bubbleDescription
        }

    // Several members can share one id with different member types. The match on resolved sender
    // type comes first, and a lone candidate is the fallback. With more than one candidate and no
    // type match the result is null.
    val ownerCandidates = members.filter { it.memberId == sender.senderId }
    val senderOwnerUserId = if (ownerCandidates.isEmpty()) {
        null
    } else {
        val type = resolveSenderType(sender)
        val member = ownerCandidates.firstOrNull { it.memberType == type } ?: ownerCandidates.singleOrNull()
        member?.ownerUserId?.takeIf { it.isNotBlank() }
    }

    val avatarCandidates = members.filter { it.memberId == sender.senderId }
    val memberAvatarUrl = if (avatarCandidates.isNotEmpty()) {
        val type = resolveSenderType(sender)
        val member = avatarCandidates.firstOrNull { it.memberType == type } ?: avatarCandidates.singleOrNull()
        member?.avatarUrl?.takeIf { it.isNotBlank() }
    } else {
        null
    }
    // The member avatar wins. The self avatar is only a fallback for the user's own messages.
    val senderAvatarUrl = memberAvatarUrl ?: if (senderKind == ConversationSenderKind.Me) selfAvatarUrl else null

    // Notice types are suppressed when the message is being shown as fallback text.
    val noticeType = if (fallbackText == null) notice?.noticeType else null
    val isTaraNetAnswerCard = displayContent is ConversationContent.Card &&
        (displayContent.isTaraNetResult || displayContent.taraNetAnswers.isNotEmpty())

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
        projectedVisibleText = textProjection?.visibleText,
        textProjection = textProjection,
        actionable = isActionableMessage(this),
    )
}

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
    // An id of 6 characters or fewer is shown whole after the mask, for example "abc" becomes
    // "***abc".
    val trimmed = value?.trim()?.takeIf { it.isNotBlank() } ?: return "null"
    return "***${trimmed.takeLast(6)}"
}

fun isStrangerRelation(relationship: RelationshipContainer?): Boolean =
    when (relationship?.relationStage) {
        null -> true
        // Unlike hasAddressBookRelation, a null addedAddressBook here is not a stranger, because
        // only an explicit false matches. So a Tara-mediated relation with a null flag is neither
        // stranger nor address-book.
        RelationStage.TaraMediated -> relationship?.addedAddressBook == false
        RelationStage.HumanDirect -> false
        RelationStage.Stranger, RelationStage.Unknown -> true
    }

fun hasLegacyHistoryMessage(items: List<ConversationLegacyHistoryItem>): Boolean =
    items.any { it.kind == ConversationLegacyHistoryKind.Message }

fun isHelpChatConversation(listItem: ConversationListItem): Boolean =
    !listItem.inbox.parentItemId.isNullOrBlank() ||
        listItem.display.title.contains("帮你聊") ||
        (listItem.display.previewText ?: "").contains("帮你聊")

fun conversationUserGender(conversation: Conversation, userId: String?): Int? =
    findUserGender(userId, conversation.listItem.chatState?.members ?: emptyList())

fun agentMemberId(conversation: Conversation): String? =
    findAgentMember(conversation.listItem)?.memberId?.takeIf { it.isNotBlank() }

fun AccountSession.currentUserId(): String? =
    userProfile.userID.takeIf { it.isNotBlank() }
        ?: agentConfig.userId.takeIf { it.isNotBlank() }

/**
 * Resolves the sender type, deriving it from the sender kind when the type is unknown.
 */
fun resolveSenderType(sender: ConversationSender): ConversationSenderType =
    when (val type = senderTypeOf(sender)) {
        ConversationSenderType.User, ConversationSenderType.Agent, ConversationSenderType.System -> type
        ConversationSenderType.Unknown -> when (senderKindOf(sender)) {
            ConversationSenderKind.MyTara, ConversationSenderKind.PeerTara -> ConversationSenderType.Agent
            ConversationSenderKind.Me, ConversationSenderKind.Peer -> ConversationSenderType.User
            ConversationSenderKind.System -> ConversationSenderType.System
        }
    }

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
    // A blank Tara id never resolves a color. A cached color is only reused when the trimmed ids
    // match and the color itself is not blank; otherwise a fresh fetch happens.
    val normalizedTaraId = taraId?.trim()?.takeIf { it.isNotBlank() } ?: return null
    val normalizedCachedTaraId = cachedTaraId?.trim()?.takeIf { it.isNotBlank() }
    if (normalizedTaraId == normalizedCachedTaraId && cachedColor != null) {
        cachedColor.trim().takeIf { it.isNotBlank() }?.let { return it }
    }
    return fetchColor(normalizedTaraId)?.trim()?.takeIf { it.isNotBlank() }
}

fun updateRelationStage(relationship: RelationshipContainer, stage: RelationStage): RelationshipContainer {
    // Reading agentConfigs can throw, so a failed read becomes an empty list. Any stage set here
    // also marks the contact as added to the address book.
    val agentConfigs = runCatching { relationship.agentConfigs }.getOrNull()
    return relationship.copy(
        relationStage = stage,
        agentConfigs = agentConfigs ?: emptyList(),
        addedAddressBook = true,
    )
}

fun maxMessageSeq(messages: List<ConversationMessage>): Long? =
    messages.mapNotNull { it.seq }.maxOrNull()

fun isFreshStrangerConversation(
    conversation: Conversation,
    legacyHistory: List<ConversationLegacyHistoryItem>,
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
    val normalizedTaraId = taraId?.trim()?.takeIf { it.isNotBlank() } ?: return null
    val normalizedCachedTaraId = cachedTaraId?.trim()?.takeIf { it.isNotBlank() }
    if (normalizedTaraId == normalizedCachedTaraId && cachedColor != null) {
        cachedColor.trim().takeIf { it.isNotBlank() }?.let { return it }
    }
    return fallbackColor?.trim()?.takeIf { it.isNotBlank() }
}

fun SearchLandingState.toSearchLandingUiState(): SearchLandingUiState {
    // In the Idle phase content is always visible. In other phases it follows contentVisible.
    val visible = phase == SearchLandingPhase.Idle || contentVisible
    val orderedMessageIds = currentDisplayWindow?.orderedMessageIds ?: emptyList()
    val canLoadOlder = if (isActive && contentVisible) {
        val lane = SearchLandingRequestLane.TargetOlder
        // Paging in either direction needs the landing to be active and visible, and the lane must
        // not be loading, exhausted or in protocol error. A lane with no entry can load.
        lanes[lane] != SearchLandingLaneState.Loading &&
            lanes[lane] != SearchLandingLaneState.Exhausted &&
            lanes[lane] != SearchLandingLaneState.ProtocolError
    } else {
        false
    }
    val canLoadNewer = if (isActive && contentVisible) {
        val lane = SearchLandingRequestLane.TargetNewer
        lanes[lane] != SearchLandingLaneState.Loading &&
            lanes[lane] != SearchLandingLaneState.Exhausted &&
            lanes[lane] != SearchLandingLaneState.ProtocolError
    } else {
        false
    }
    // A UI command is only issued while waiting for the UI to acknowledge, and only with a command
    // id, a target message id and a position intent.
    val uiCommand = if (phase == SearchLandingPhase.AwaitUiAck && commandId != null &&
        target?.messageId != null && positionIntent != null
    ) {
        SearchLandingUiCommand(token, commandId, requireNotNull(target.messageId), positionIntent)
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
    val userMembers = (listItem.chatState?.members ?: emptyList()).filter {
        it.memberType == ConversationSenderType.User && it.memberId.isNotBlank()
    }
    if (userMembers.isEmpty()) return null
    val normalizedSelfUserId = selfUserId?.trim()?.takeIf { it.isNotBlank() }
    val mySenderIds = messages.asSequence()
        .map { it.sender }
        .filter { senderKindOf(it) == ConversationSenderKind.Me }
        .map { it.senderId }
        .toSet()
    val peerSenderIds = messages.asSequence()
        .map { it.sender }
        .filter { senderKindOf(it) == ConversationSenderKind.Peer }
        .map { it.senderId }
        .toSet()
    // Falls through six preferences in order: a peer sender who is not self, any peer sender, a
    // non-self member who never sent as Me, any member who never sent as Me, any non-self member,
    // then the first member. It only returns null when no user member has a non-blank id.
    return userMembers.firstOrNull { it.memberId in peerSenderIds && it.memberId != normalizedSelfUserId }?.memberId
        ?: userMembers.firstOrNull { it.memberId in peerSenderIds }?.memberId
        ?: userMembers.firstOrNull { it.memberId != normalizedSelfUserId && it.memberId !in mySenderIds }?.memberId
        ?: userMembers.firstOrNull { it.memberId !in mySenderIds }?.memberId
        ?: userMembers.firstOrNull { it.memberId != normalizedSelfUserId }?.memberId
        ?: userMembers.firstOrNull()?.memberId
}
