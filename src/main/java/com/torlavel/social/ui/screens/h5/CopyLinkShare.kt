package com.torlavel.social.ui.screens.h5

import com.torlavel.social.foundation.h5.H5ShareAttempt
import com.torlavel.social.foundation.h5.H5ShareTerminal
import com.torlavel.social.foundation.h5.H5SharePayload
import com.torlavel.social.manager.StatisticManager
import com.torlavel.social.share.wechat.WeChatShareResult
import com.torlavel.social.ui.screens.conversation.ConversationShareEvent

internal suspend fun H5ContainerViewModel.copyLinkAndReport(
    attempt: H5ShareAttempt,
    shouldReportResult: Boolean,
    payload: H5SharePayload,
) {
    val terminal = attempt.copyLink()
    if (shouldReportResult) {
        when (terminal) {
            H5ShareTerminal.Success -> StatisticManager.onCopyLinkShareResult(payload, WeChatShareResult.Success)
            H5ShareTerminal.Failed -> StatisticManager.onCopyLinkShareResult(payload, WeChatShareResult.Failed)
            H5ShareTerminal.Cancelled,
            H5ShareTerminal.Revoked,
            -> {
            }
        }
    }
    // This runs whether or not results are reported, so the bridge share is always completed
    // before any event is sent.
    val completed = completeActiveBridgeShare(terminal)
    when (terminal) {
        H5ShareTerminal.Success -> shareEvents.send(
            ConversationShareEvent.ShareEventCopied,
        )
        H5ShareTerminal.Failed,
        H5ShareTerminal.Cancelled,
        -> shareEvents.send(
            if (completed) {
                ConversationShareEvent.ShareEventSent
            } else {
                ConversationShareEvent.ShareEventNone
            },
        )
        // Revoked always maps to sent, whatever the completion result.
        H5ShareTerminal.Revoked -> {
            shareEvents.send(ConversationShareEvent.ShareEventSent)
        }
    }
}
