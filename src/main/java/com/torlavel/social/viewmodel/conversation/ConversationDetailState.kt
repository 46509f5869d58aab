/*
 * Holds the full screen state of one conversation detail view as an immutable data class, with
 * defaults for a stranger relationship, an empty draft and no loaded messages. Derived properties
 * compute gating flags from stored fields. Sending and input editing depend only on a non-blank
 * session id. Older-page loading also depends on paging state and the last failed anchor, and the
 * ability entry on session kind, agent type and entitlements. Mention candidates are rebuilt from
 * the member list on each read, so updates made by copy are reflected by every getter.
 */
package com.torlavel.social.viewmodel.conversation

import com.android.cs_service.track.EntryType
import app.social.model.Entitlement
import app.chat.model.Emoji
import com.torlavel.social.model.conversation.AgentType
import com.torlavel.social.model.conversation.ConversationMember
import com.torlavel.social.model.conversation.ConversationSenderType
import com.torlavel.social.model.conversation.RelationshipContainer
import com.torlavel.social.model.conversation.SessionKind

/**
 * With the defaults, sessionId is empty, so canSendMessages, canEditInput and canLoadOlderMessages
 * are all false. The input bar appears only once a session id or a pending open-spec target user
 * id is set.
 */
data class ConversationDetailState(
    val sessionId: String = "",
    val sourceInboxItemId: String? = null,
    val isLoading: Boolean = false,
    val title: String = "",
    val settingsTargetUserId: String? = null,
    val peerTaraColor: String? = null,
    val relationshipContainer: RelationshipContainer? = null,
    val relationStateSemantic: String = "state:im3-relation-stranger",
    val relationUiState: ConversationRelationUiState = strangerRelationLabel(),
    val relationshipCapsuleUiState: ConversationVisibility = ConversationVisibility.Hidden,
    val isRelationshipPending: Boolean = true,
    val blackType: Int? = null,
    val showStrangerGuide: Boolean = false,
    val strangerGuideText: String = ConversationPrompts.addContactPrompt(null),
    val autoReplyUiState: ConversationAutoReplyUiState = ConversationAutoReplyUiState(),
    val legacyHistoryEntries: List<ConversationLegacyHistoryEntry> = emptyList(),
    val legacyHistoryResolved: Boolean = false,
    val hasMessageLegacyHistoryEntry: Boolean = false,
    val pendingOpenSpecTargetUserId: String? = null,
    val conversationMembers: List<ConversationMember> = emptyList(),
    val sessionKind: SessionKind? = null,
    val agentDirectAgentType: AgentType? = null,
    val agentDirectEntitlements: List<Entitlement> = emptyList(),
    val currentTaraEntitlement: Entitlement? = null,
    val messageUiStates: List<ConversationMessageUiState> = emptyList(),
    val searchLandingProjectionKey: SearchLandingProjectionKey? = null,
    val pendingBlockedReveal: BlockedMessageRevealKey? = null,
    val recallFeedback: ConversationRecallResult = ConversationRecallResult.RecallNone,
    val pendingReplyRecallNotice: ConversationReplyRecallNotice? = null,
    val pendingTextInsertion: PendingTextInsertion? = null,
    val inputText: String = "",
    val hasVoiceInputInCurrentDraft: Boolean = false,
    val inputPlaceholder: String = ConversationPrompts.relationStageHint(null, null, null),
    val quotedMessage: ConversationQuotedMessage? = null,
    val isSending: Boolean = false,
    val isTaraNetExecuting: Boolean = false,
    val isTaraObservationEnabled: Boolean = true,
    val isTaraNetAvailable: Boolean = false,
    val initialScrollToBottomKey: Long? = null,
    val forceInitialScrollToBottom: Boolean = false,
    val forwardingTaraNetAnswerId: String? = null,
    val forwardingTaraNetDirectChat: Boolean? = null,
    val taraNetExecutingText: String? = null,
    val taraNetExecutingIconUrl: String? = null,
    val agentDirectTypingText: String? = null,
    val agentDirectTypingIconUrl: String? = null,
    val isLoadingOlder: Boolean = false,
    val olderLoadFailedAnchorSeq: Long? = null,
    val sendErrorMessage: String? = null,
    val openSpecBlockedMessage: String? = null,
    val addSuccessMessageResId: Int? = null,
    val messagePage: ConversationMessagePageUiState? = null,
    val errorMessage: String? = null,
    val emojis: List<Emoji> = emptyList()
) {
    // The emojis the server marks as quick replies.
    val quickEmojis: List<Emoji>
        get() = emojis.filter { it.quickReply }

    // Depends on nothing but sessionId. A blank or whitespace-only id disables sending, and
    // relationship, block or isSending flags do not change this value.
    val canSendMessages: Boolean
        get() = sessionId.isNotBlank()

    // The bar can appear before a session exists when a non-blank pending open-spec target user id
    // is set, even though canEditInput is still false then.
    val canShowInputBar: Boolean
        get() = canSendMessages || !pendingOpenSpecTargetUserId.isNullOrBlank()

    val isAgentDirectConversation: Boolean
        get() = sessionKind == SessionKind.AgentDirect

    // All three conditions must hold. A social agent with an empty entitlement list shows no
    // entry.
    val showTaraAbilityEntry: Boolean
        get() = isAgentDirectConversation &&
            agentDirectAgentType == AgentType.Social &&
            agentDirectEntitlements.isNotEmpty()

    // Older pages are not requested again for an anchor seq whose load already failed.
    val canLoadOlderMessages: Boolean
        get() {
            // Messages without a seq are ignored, and if none has one the result is null and
            // loading is refused. Example: seqs 12, null and 9 give 9. If the last failed load
            // used anchor 9, no retry happens until a lower seq appears or the failed anchor
            // changes.
            val oldestSeq = messageUiStates.mapNotNull { it.seq }.minOrNull()
            return sessionId.isNotBlank() &&
                !isLoadingOlder &&
                messagePage?.hasMore == true &&
                oldestSeq != null &&
                olderLoadFailedAnchorSeq != oldestSeq
        }

    // A null messagePage means paging is unknown, so both this and canLoadOlderMessages are false.
    val hasReachedHistoryStart: Boolean
        get() = messagePage?.hasMore == false

    val canEditInput: Boolean
        get() = canSendMessages

    val mentionCandidates: List<ConversationMentionCandidate>
        get() {
            val members = conversationMembers
            // Returns an empty list when the target user id is null or blank, or when the session
            // is not a mutual Tara group.
            val targetUserId = settingsTargetUserId?.takeIf { it.isNotBlank() } ?: return emptyList()
            if (sessionKind != SessionKind.MutualTaraGroup) return emptyList()
            val peerUser = members.firstOrNull {
                it.memberType == ConversationSenderType.User &&
                    it.memberId == targetUserId
            }
            val peerTara = members.firstOrNull {
                it.memberType == ConversationSenderType.Agent &&
                    it.agentType == AgentType.Social &&
                    it.ownerUserId == targetUserId
            }
            // The own Tara is the first social agent owned by someone other than the target. An
            // agent with no owner id is never chosen here.
            val selfTara = members.firstOrNull {
                it.memberType == ConversationSenderType.Agent &&
                    it.agentType == AgentType.Social &&
                    it.ownerUserId != null &&
                    it.ownerUserId != targetUserId
            }
            // listOfNotNull drops any role whose member was not found. The list therefore holds
            // zero to three entries in the fixed order peer Tara, peer user, own Tara.
            return listOfNotNull(
                peerTara?.let {
                    // Name fallback order: the owner display name, then the peer user's name, each
                    // only if non-blank. A name N gives N plus the fixed suffix. Without one, the
                    // agent's own non-blank display name is used, then a fixed generic label.
                    val peerDisplayName = it.ownerDisplayName?.takeIf { name -> name.isNotBlank() }
                        ?: peerUser?.displayName?.takeIf { name -> name.isNotBlank() }
                    val displayName = peerDisplayName?.let { name -> "${name}的Tara" }
                        ?: it.displayName.takeIf { name -> name.isNotBlank() }
                        ?: "Ta的Tara"
                    ConversationMentionCandidate(
                        id = it.memberId,
                        type = EntryType.Agent.value,
                        role = ConversationMentionCandidateRole.PeerTara,
                        displayText = displayName,
                        avatarUrl = it.avatarUrl
                    )
                },
                peerUser?.let {
                    // The peer user's display name is used as is, without the blank check applied
                    // to the peer Tara label.
                    ConversationMentionCandidate(
                        id = it.memberId,
                        type = EntryType.User.value,
                        role = ConversationMentionCandidateRole.PeerUser,
                        displayText = it.displayName,
                        avatarUrl = it.avatarUrl
                    )
                },
                selfTara?.let {
                    // The own Tara always gets the fixed label, whatever its member display name
                    // is.
                    ConversationMentionCandidate(
                        id = it.memberId,
                        type = EntryType.Agent.value,
                        role = ConversationMentionCandidateRole.SelfTara,
                        displayText = "你的Tara",
                        avatarUrl = it.avatarUrl
                    )
                }
            )
        }
}
