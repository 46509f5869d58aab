package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ConversationMessage

/** The chat screen's state; older pieces call it by this name. */
typealias ConversationUiState = ConversationDetailState

/** The first-chat notice of the main Tara chat. */
data class ChatNoticeDialogState(
    val showChatNoticeDialog: Boolean = false,
    val isUpdateFromV10: Boolean = false,
    val finishingChatGuide: Boolean = false,
)

/** Identifies one blocked (folded) message for reveal and exposure statistics. */
data class BlockedMessageRevealKey(
    val sessionId: String,
    val messageId: String,
)

/** Which landing and which message order the current projection was built for. */
data class SearchLandingProjectionKey(
    val token: Long,
    val orderedMessageIds: List<String>,
)

/** A scroll the list must perform for a search landing: to messageKey, under landing token and command id. */
data class SearchLandingScrollCommand(
    val token: Long,
    val commandId: Long,
    val messageKey: String,
    val purpose: SearchLandingPositionIntent,
)

/** A tarot card message waiting for the cards drawn on the lucky page. */
internal data class TarotDrawPending(
    val sessionId: String,
    val message: ConversationMessage,
    val tarotSpread: Int?,
)
