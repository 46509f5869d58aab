/*
 * Runs one external WeChat share through the attempt and turns its terminal outcome into
 * statistics, bridge completion and UI events, in that order. The response ref is handed to
 * terminalAction as decisionRef, and its contents are read only after shareExternal returns.
 * Statistics are recorded only when the caller asks for them. Bridge completion runs for every
 * outcome before any event is sent or share state is reduced.
 */
package com.torlavel.social.ui.screens.h5

import com.torlavel.social.foundation.h5.H5ShareAttempt
import com.torlavel.social.foundation.h5.H5SharePayload
import com.torlavel.social.foundation.h5.H5ShareTerminal
import com.torlavel.social.manager.StatisticManager
import com.torlavel.social.share.wechat.WeChatSdkResponse
import com.torlavel.social.share.wechat.WeChatShareChannel
import com.torlavel.social.share.wechat.WeChatShareResult
import com.torlavel.social.ui.screens.conversation.ConversationShareEvent
import com.torlavel.social.ui.screens.conversation.mapWeChatDecision
import com.torlavel.social.ui.screens.conversation.reduceSubmitFinished
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.update

internal suspend fun H5ContainerViewModel.shareToWeChatTerminal(
    attempt: H5ShareAttempt,
    shouldReportResult: Boolean,
    payload: H5SharePayload,
    channel: WeChatShareChannel
) {
    // It may still be null afterwards; the Cancelled and Failed branches then send no
    // decision-based event.
    val terminalResponse = Ref.ObjectRef<WeChatSdkResponse?>()
    val result = attempt.shareExternal(
        shareOnce = terminalAction(
        decisionRef = terminalResponse,
        payload = payload,
        channel = channel
        )
    )
    // Only Success and Failed are recorded; Cancelled and Revoked report nothing.
    if (shouldReportResult) {
        when (result) {
            H5ShareTerminal.Success -> {
                StatisticManager.onWeChatShareResult(
                    payload = payload,
                    channel = channel,
                    result = WeChatShareResult.Success
                )
            }

            H5ShareTerminal.Cancelled,
            H5ShareTerminal.Revoked -> Unit

            H5ShareTerminal.Failed -> {
                StatisticManager.onWeChatShareResult(
                    payload = payload,
                    channel = channel,
                    result = WeChatShareResult.Failed
                )
            }
        }
    }
    // The returned flag matters only for Cancelled and Failed. When it is true, those outcomes
    // send Sent instead of an event mapped from the SDK response.
    val shouldShowSentFeedback = completeActiveBridgeShare(result)
    when (result) {
        H5ShareTerminal.Success -> {
            // Success leaves mutableShareState untouched.
            shareEvents.send(ConversationShareEvent.ShareEventDismissed)
        }
        H5ShareTerminal.Cancelled -> {
            // Share state is reduced before any event is sent.
            mutableShareState.update { reduceSubmitFinished(it) }
            if (shouldShowSentFeedback) {
                shareEvents.send(ConversationShareEvent.ShareEventSent)
            } else {
                // Nothing is sent if no response was recorded or if mapWeChatDecision yields null.
                terminalResponse.element?.let { response ->
                    val event = mapWeChatDecision(response)
                    event?.let { shareEvents.send(it) }
                }
            }
        }
        H5ShareTerminal.Failed -> {
            mutableShareState.update { reduceSubmitFinished(it) }
            if (shouldShowSentFeedback) {
                shareEvents.send(ConversationShareEvent.ShareEventSent)
            } else {
                terminalResponse.element?.let { response ->
                    val event = mapWeChatDecision(response)
                    event?.let { shareEvents.send(it) }
                }
            }
        }
        H5ShareTerminal.Revoked -> {
            // Revoked always sends Sent, whatever the flag, and leaves share state as it is.
            shareEvents.send(ConversationShareEvent.ShareEventSent)
        }
    }
}
