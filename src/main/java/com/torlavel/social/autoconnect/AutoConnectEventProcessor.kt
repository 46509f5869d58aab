/*
 * Folds a stream of server-sent auto-connect events into one immutable AutoConnectState, replacing
 * `state` with a copy after each event. A Started event opens a run only when none is active.
 * Every other event must carry the current runId and an unseen eventId, and must arrive while the
 * run is active. Events that fail a check are counted and rejected with a matching result.
 * Accepted events update thinking text, queued steps, the terminal action, or end the run.
 * clearPendingSteps and clearCompletedRun let callers reset parts of the state between events.
 */
package com.torlavel.social.autoconnect

import kotlin.math.max

class AutoConnectEventProcessor {
    /**
     * Event ids accepted in the current run. The set is cleared on each new Started, so duplicates
     * are detected only within one run.
     */
    private val seenEventIds = linkedSetOf<String>()

    var state: AutoConnectState = AutoConnectState()
        internal set

    /**
     * Deactivates the run but keeps runId, lastSeq, error and counters. Later events of the same
     * run still pass the run check, have their ids recorded, and are then rejected as stale.
     */
    fun clearPendingSteps() {
        state = state.copy(
            isActive = false,
            thinkingText = null,
            pendingSteps = emptyList(),
            terminal = null
        )
    }

    /**
     * Clears only the thinking text, and only when no run is active and a completed run id is
     * recorded. While a run is active it does nothing.
     */
    fun clearCompletedRun() {
        if (!state.isActive && state.lastCompletedRunId != null) {
            state = state.copy(thinkingText = null)
        }
    }

    fun process(event: AutoConnectSseEvent): AutoConnectEventProcessResult {
        if (event.eventType == AutoConnectEventType.Started) {
            // An active run is never replaced. A repeated Started with the same runId counts as a
            // duplicate, and one with any other runId counts as stale.
            if (state.isActive) {
                state = if (event.runId == state.runId) {
                    state.copy(ignoredDuplicateEventCount = state.ignoredDuplicateEventCount + 1)
                } else {
                    state.copy(ignoredStaleRunEventCount = state.ignoredStaleRunEventCount + 1)
                }
                return if (event.runId == state.runId) {
                    AutoConnectEventProcessResult.IgnoredDuplicate
                } else {
                    AutoConnectEventProcessResult.IgnoredStaleRun
                }
            }

            // A brand-new state is built, so counters, error and lastCompletedRunId from the
            // previous run take the constructor defaults rather than carrying over.
            seenEventIds.clear()
            seenEventIds.add(event.eventId)
            state = AutoConnectState(
                isActive = true,
                runId = event.runId,
                lastSeq = event.seq
            )
            return AutoConnectEventProcessResult.Applied
        }

        val currentRunId = state.runId
        // Rejects events that arrive before any Started or that belong to another run.
        if (currentRunId == null || event.runId != currentRunId) {
            state = state.copy(ignoredStaleRunEventCount = state.ignoredStaleRunEventCount + 1)
            return AutoConnectEventProcessResult.IgnoredStaleRun
        }

        // The id is recorded here even if the isActive check below then rejects the event.
        if (!seenEventIds.add(event.eventId)) {
            state = state.copy(ignoredDuplicateEventCount = state.ignoredDuplicateEventCount + 1)
            return AutoConnectEventProcessResult.IgnoredDuplicate
        }

        if (!state.isActive) {
            state = state.copy(ignoredStaleRunEventCount = state.ignoredStaleRunEventCount + 1)
            return AutoConnectEventProcessResult.IgnoredStaleRun
        }

        // Terminal and step events are accepted even when their seq is behind the last one seen.
        val allowOutOfOrder = event.eventType == AutoConnectEventType.Completed ||
            event.eventType == AutoConnectEventType.Failed ||
            event.eventType == AutoConnectEventType.Step
        // The comparison is strict, so an equal seq passes. With lastSeq 7, a Thinking event with
        // seq 5 is rejected, while a Step with seq 5 is applied and lastSeq stays 7 through max.
        if (event.seq < state.lastSeq && !allowOutOfOrder) {
            state = state.copy(ignoredOutOfOrderSeqCount = state.ignoredOutOfOrderSeqCount + 1)
            return AutoConnectEventProcessResult.IgnoredOutOfOrderSeq
        }

        state = when (event.eventType) {
            // A missing thinking payload sets the text to null.
            AutoConnectEventType.Thinking -> state.copy(
                thinkingText = event.thinking?.thinkingText,
                lastSeq = event.seq
            )

            AutoConnectEventType.Step -> {
                val step = event.step
                // A Step without a payload changes nothing, yet it still returns Applied and its
                // id stays marked as seen.
                if (step == null) {
                    state
                } else if (step.isUnsupported) {
                    state.copy(
                        skippedUnsupportedSteps = state.skippedUnsupportedSteps + step,
                        lastStepSeq = max(state.lastStepSeq, step.stepSeq),
                        lastSeq = max(state.lastSeq, event.seq)
                    )
                } else {
                    state.copy(
                        pendingSteps = state.pendingSteps + step,
                        lastStepSeq = max(state.lastStepSeq, step.stepSeq),
                        lastSeq = max(state.lastSeq, event.seq)
                    )
                }
            }

            // Each terminal event overwrites the previous one, so the latest Draft, AddFriend or
            // Interaction wins.
            AutoConnectEventType.Draft -> state.copy(
                terminal = AutoConnectTerminalState(
                    kind = AutoConnectTerminalKind.Chat,
                    draftText = event.draft?.draftText,
                    replyTo = event.draft?.replyTo
                ),
                lastSeq = event.seq
            )

            AutoConnectEventType.AddFriend -> state.copy(
                terminal = AutoConnectTerminalState(
                    kind = AutoConnectTerminalKind.AddFriend,
                    targetUserId = event.addFriend?.targetUserId
                ),
                lastSeq = event.seq
            )

            // Every Interaction becomes the Like kind, whatever its interactionType.
            AutoConnectEventType.Interaction -> state.copy(
                terminal = AutoConnectTerminalState(
                    kind = AutoConnectTerminalKind.Like,
                    entryType = event.interaction?.entryType,
                    entryId = event.interaction?.entryId,
                    interactionType = event.interaction?.interactionType
                ),
                lastSeq = event.seq
            )

            // Failed keeps the queued steps, terminal and thinking text.
            AutoConnectEventType.Failed -> state.copy(
                isActive = false,
                error = event.error,
                lastSeq = max(state.lastSeq, event.seq)
            )

            // Completed drops both step lists and the error, but keeps the terminal and thinking
            // text.
            AutoConnectEventType.Completed -> state.copy(
                isActive = false,
                pendingSteps = emptyList(),
                skippedUnsupportedSteps = emptyList(),
                error = null,
                lastCompletedRunId = event.runId,
                lastSeq = max(state.lastSeq, event.seq)
            )
            // This branch is unreachable because Started returns earlier, but the when expression
            // still needs it to be exhaustive.
            AutoConnectEventType.Started -> state
        }
        return AutoConnectEventProcessResult.Applied
    }
}
