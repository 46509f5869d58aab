/*
 * Handles each snapshot of one session's recent messages. It logs the snapshot and ignores it if
 * the view model has since moved to another session. Otherwise it stores the list and rebuilds the
 * displayed message states. Inside the state update it also decides whether a newer TaraNet result
 * ends the executing indicator, and clears the view model's pending flag and start sequence along
 * with the state fields. After publishing, it hands the list to reply-status tracking, raises the
 * highest known sequence and schedules a debounced read.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ConversationContent
import com.torlavel.social.model.conversation.ConversationMessage
import com.torlavel.social.model.conversation.isTaraNetMessage
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import logging.TaraLogger

internal class ObserveLocalMessagesCollector(
    private val model: ConversationDetailViewModel,
    private val sessionId: String,
) : FlowCollector<List<ConversationMessage>> {
    override suspend fun emit(value: List<ConversationMessage>) {
        model.logBackfillMessageSnapshot("room_emission", sessionId, value)
        val activeSessionId = model.state.value.sessionId
        // Used only for logging; on an empty list it is null and the log shows nulls.
        val newestMsg = value.firstOrNull()
        val activeMatches = activeSessionId == sessionId
        TaraLogger.i(
            "ConversationDetailViewModel",
            "TARA330021 detailFlow stage=received observedSessionId=${maskSenderId(sessionId)} " +
                "activeSessionId=${maskSenderId(activeSessionId)} " +
                "activeMatches=$activeMatches " +
                "count=${value.size} newestMsgId=${maskSenderId(newestMsg?.msgId)} " +
                "newestSeq=${newestMsg?.seq} newestStatus=${newestMsg?.status} " +
                "newestCreateTimeMs=${newestMsg?.createTimeMs}",
        )
        // A stream still running for a previously active session must not overwrite the current
        // session's messages, so such snapshots stop here after logging.
        if (activeSessionId != sessionId) return
        // These run before the state update so that the projection built inside it works from this
        // snapshot.
        model.refreshActiveDisplayWindow(sessionId, false, value)
        model.replaceRawMessages(value)
        model._state.update { state ->
            val startedAfterSeq = model.localTaraNetExecutionStartedAfterSeq
            // A TaraNet result newer than the execution start ends the executing indicator.
            val shouldClearTaraNetExecution = state.isTaraNetExecuting && value.any { message ->
                val card = message.content as? ConversationContent.ConversationCard ?: return@any false
                // A message without a sequence can't be ordered against the start point, so it
                // never clears the indicator. Example: with a start of 40, a result with seq 41
                // clears it and seq 40 does not; with a null start, any TaraNet result clears it.
                val seq = message.seq ?: return@any false
                card.isTaraNetMessage() &&
                    card.isTaraNetResult &&
                    (startedAfterSeq == null || seq > startedAfterSeq)
            }
            // Resetting the model's own bookkeeping here keeps it in step with the indicator
            // fields reset in the copy below.
            if (shouldClearTaraNetExecution) {
                model.localTaraNetExecutionPending = false
                model.localTaraNetExecutionStartedAfterSeq = null
            }
            state.copy(
                messageUiStates = model.projectRawMessages(state),
                searchLandingProjectionKey = model.currentSearchLandingProjectionKey(),
                isTaraNetExecuting = if (shouldClearTaraNetExecution) false else state.isTaraNetExecuting,
                taraNetExecutingIconUrl = if (shouldClearTaraNetExecution) null else state.taraNetExecutingIconUrl,
                taraNetExecutingText = if (shouldClearTaraNetExecution) null else state.taraNetExecutingText,
            )
        }
        TaraLogger.i(
            "ConversationDetailViewModel",
            "TARA330021 detailFlow stage=projected sessionId=${maskSenderId(sessionId)} " +
                "rawCount=${value.size} projectedCount=${model.state.value.messageUiStates.size} " +
                "realtimeEvidenceCount=${value.count { it.hasRealtimeDeliveryEvidence }} " +
                "newestMsgId=${maskSenderId(newestMsg?.msgId)} " +
                "newestStatus=${newestMsg?.status}",
        )
        // Reply-target status tracking is pointed at the messages now shown.
        model.observeReplyTargetStatuses(sessionId, value)
        model.logBackfillMessageSnapshot("room_projected", sessionId, value)
        // Nothing is scheduled when maxSeqInPage gives null. The known sequence only grows: a page
        // max of 12 after 15 leaves it at 15, but the read is still scheduled with 12.
        value.maxSeqInPage()?.let { maxSeq ->
            model.latestKnownMessageSeq = maxOf(model.latestKnownMessageSeq, maxSeq)
            model.scheduleDebouncedReadIfNeeded(sessionId, maxSeq)
        }
    }
}
