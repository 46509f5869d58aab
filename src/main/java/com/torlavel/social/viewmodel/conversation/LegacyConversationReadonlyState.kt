/*
 * Holds screen state for a read-only legacy conversation: the open request, loading flags, header,
 * messages with their UI states, and the targets for continuing chat, settings and profile.
 * Derived properties reduce these fields to yes-or-no permissions.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ConversationMember
import com.torlavel.social.model.conversation.ConversationMessage
import com.torlavel.social.model.conversation.LegacyConversationReadonlyHeaderKind

data class LegacyConversationReadonlyState(
    val openSpec: LegacyConversationReadonlyOpenSpec? = null,
    val isLoading: Boolean = false,
    val isLoadingOlder: Boolean = false,
    val olderLoadFailedAnchorSeq: Long? = null,
    val title: String = "",
    val headerKind: LegacyConversationReadonlyHeaderKind = LegacyConversationReadonlyHeaderKind.Message,
    val bannerText: String = "历史消息仅支持查看，请点击进入新版聊天界面",
    val members: List<ConversationMember> = emptyList(),
    val messages: List<ConversationMessage> = emptyList(),
    val messageUiStates: List<ConversationMessageUiState> = emptyList(),
    val continueTarget: ConversationTarget? = null,
    val errorMessage: String? = null,
    val sessionId: String? = null,
    val settingsSessionId: String? = null,
    val settingsTargetUserId: String? = null,
    val profileTargetUserId: String? = null,
    val hasMoreOlderMessages: Boolean = false,
    val historySessionLastSeq: Long? = null,
    val isResolvingContinueTarget: Boolean = false,
) {
    /**
     * Fixed values: the view is always read-only and never offers any actions.
     */
    val isReadOnly: Boolean
        get() = true
    val availableActions: Set<Any>
        get() = emptySet()
    val canContinueChat: Boolean
        get() = continueTarget != null

    /**
     * Paging needs no load running, more history and a known session. olderLoadFailedAnchorSeq
     * must also be null, so one failure blocks paging until that field is cleared.
     */
    val canLoadOlderMessages: Boolean
        get() = !isLoading && !isLoadingOlder && olderLoadFailedAnchorSeq == null && hasMoreOlderMessages && sessionId != null

    /**
     * Both ids must be non-blank, and a blank string counts as missing.
     */
    val canOpenSettings: Boolean
        get() = !settingsSessionId.isNullOrBlank() && !settingsTargetUserId.isNullOrBlank()
}
