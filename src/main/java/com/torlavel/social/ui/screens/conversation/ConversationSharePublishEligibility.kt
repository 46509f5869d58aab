/*
 * Runs the publish admission check for a share target and turns a WeChat launch result into a
 * panel event. The check reads the panel through currentState and writes through updateState. It
 * reads afresh after each suspension, so it never writes back a stale copy of the panel state.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.data.PublishChatAdmissionEffect
import com.torlavel.social.share.wechat.WeChatSdkResponse
import com.torlavel.social.viewmodel.conversation.ConversationShareTargetItem

/**
 * Asks whether the panel owner may publish to the chosen target before a share is sent. While the
 * check runs the panel is in the Checking phase; admission sends the share (onPublished), a guide
 * answer shows the publish guide, and an error unlocks the panel and reports it (onOpenPublish).
 * Nothing changes when the panel is no longer owned by the time the answer arrives.
 */
internal suspend fun evaluateConversationSharePublishEligibility(
    target: ConversationShareTargetItem,
    panelOwnerId: String,
    currentState: () -> ConversationShareUiState,
    updateState: (ConversationShareUiState) -> Unit,
    evaluatePublishAdmission: suspend (String?) -> PublishChatAdmissionEffect,
    isPanelOwned: () -> Boolean,
    onPublished: suspend () -> Unit,
    onOpenPublish: suspend () -> Unit,
) {
    // A blank owner or a locked panel ends the call before any state change, so no Checking phase
    // starts.
    if (panelOwnerId.isBlank() || currentState().isInteractionLocked) return
    updateState(currentState().copy(publishPhase = ConversationSharePublishPhase.Checking))
    val effect = try {
        evaluatePublishAdmission(target.serviceTarget.entryId)
    } finally {
        // A cancelled or failed check never leaves the panel locked in Checking.
        val state = currentState()
        // Only Checking is reset; a phase set elsewhere during the wait is left as it is.
        if (state.publishPhase == ConversationSharePublishPhase.Checking) {
            updateState(state.copy(publishPhase = ConversationSharePublishPhase.Idle))
        }
    }
    // Ownership is checked after the wait because it can change while the check runs. If the panel
    // is no longer owned, the effect is dropped.
    if (!isPanelOwned()) return
    when (effect) {
        is PublishChatAdmissionEffect.NavigateOnce -> onPublished()
        is PublishChatAdmissionEffect.ShowGuide ->
            updateState(currentState().copy(publishPhase = ConversationSharePublishPhase.Guide))
        is PublishChatAdmissionEffect.Error -> onOpenPublish()
    }
}

/**
 * The panel event for a WeChat launch result: a launched share closes the panel, an unavailable
 * app or a failed send reports a failure, and silent results (pending, bad thumbnail, preparation
 * or SDK failure) send nothing.
 */
internal fun mapWeChatDecision(decision: WeChatSdkResponse): ConversationShareEvent? =
    when (shareFeedbackFor(decision)) {
        WeChatShareFeedback.Launched -> ConversationShareEvent.ShareEventDismissed
        WeChatShareFeedback.AppUnavailable,
        WeChatShareFeedback.SendFailed -> ConversationShareEvent.ShareEventFailed
        // A decision with no feedback maps to null, so the caller emits no event.
        null -> null
    }
