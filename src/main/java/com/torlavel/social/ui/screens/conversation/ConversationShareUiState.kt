/*
 * Holds the share-card sheet state: candidate targets, the chosen session, a note and the send or
 * publish progress, plus flags derived from these.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationShareTargetItem

data class ConversationShareUiState(
    val title: String = "将名片分享至",
    val targets: List<ConversationShareTargetItem> = emptyList(),
    val selectedSessionId: String? = null,
    val note: String = "",
    val sending: Boolean = false,
    val publishPhase: ConversationSharePublishPhase = ConversationSharePublishPhase.Idle,
    val publishGuideAvatarUrl: String = ""
) {
    /**
     * The sheet is locked while a send is in flight or while the publish phase is anything other
     * than Idle; for example, sending=false with a non-Idle phase still locks.
     */
    val isInteractionLocked: Boolean
        get() = sending || publishPhase != ConversationSharePublishPhase.Idle

    /** Sending needs an unlocked state and a selected session (as reduceSubmitStarted checks). */
    val canSubmit: Boolean
        get() = !isInteractionLocked && !selectedSessionId.isNullOrBlank()
}
