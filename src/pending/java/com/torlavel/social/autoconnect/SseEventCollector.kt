/*
 * Collects the auto-connect SSE event stream on behalf of one coordinator. Each event goes first
 * to the coordinator's event processor. If the processor accepts it, the collector refreshes the
 * terminal suggestion, dispatches or defers the steps the processor queued, and ends the run or
 * session for draft, completed and failed events. Every emitted event then republishes the
 * coordinator state, whether or not it was accepted. The collector holds no state of its own: it
 * reads and writes the coordinator's fields inside with(coordinator).
 */
package com.torlavel.social.autoconnect

import com.android.basiclib.listener.LogSanitizer
import kotlinx.coroutines.flow.FlowCollector

class SseEventCollector internal constructor(private val coordinator: DiscoverAutoConnectCoordinator) :
    FlowCollector<AutoConnectSseEvent> {
    override suspend fun emit(value: AutoConnectSseEvent) {
        // Handling runs before publishing, so the published state already reflects this event,
        // including a reset done on completion.
        handle(value)
        // Copy keeps every other field of the current state and replaces only the active flag,
        // processor state and suggestion, all read after handling.
        coordinator.publishState(
            coordinator.state.copy(
                active = coordinator.eventProcessor.state.isActive,
                processorState = coordinator.eventProcessor.state,
                terminalSuggestion = coordinator.terminalSuggestion,
            )
        )
    }

    @Suppress("CyclomaticComplexMethod", "LongMethod", "NestedBlockDepth")
    private suspend fun handle(value: AutoConnectSseEvent) {
        with(coordinator) {
            AutoConnectLogger.logDebug(
                "event type=${value.eventType}(${value.eventType.value}) ${AutoConnectLogger.describeEvent(
                    value,
                )}"
            )
            // The processor alone decides acceptance; the state snapshot is taken right after,
            // while the completed branch later re-reads the processor state once finishRun has
            // run.
            val result = eventProcessor.process(value)
            val processorState = eventProcessor.state
            AutoConnectLogger.logDebug(
                "event processed result=$result type=${value.eventType}(${value.eventType.value}) seq=${value.seq} run=${AutoConnectLogger.lastSixChars(
                    value.runId,
                )} stateActive=${processorState.isActive} lastSeq=${processorState.lastSeq} lastStep=${processorState.lastStepSeq} pendingSteps=${AutoConnectStepUtils.summarizeStepQueue(
                    processorState.pendingSteps,
                )} skipped=${AutoConnectStepUtils.summarizeStepQueue(
                    processorState.skippedUnsupportedSteps,
                )} terminal=${processorState.terminal?.kind} error=${processorState.error?.code} pendingOpenChat=${pendingOpenChatStep?.stepSeq} deferredClose=${AutoConnectStepUtils.summarizeStepQueue(
                    deferredCloseSteps,
                )} opened=${openedChats.joinToString("/")}"
            )
            // A rejected event changes nothing here, but emit still republishes state afterwards.
            if (!result.accepted) {
                AutoConnectLogger.logDebug(
                    "event ignored reason=$result ${AutoConnectLogger.describeEvent(
                        value,
                    )}"
                )
                return
            }

            val currentTarget = sessionState.targetUserId
            // With no session target no new suggestion is built, so only the Failed and
            // chat-terminal rules below can change the stored one.
            val terminalSuggestion = currentTarget?.let {
                // Blank or missing thinking text becomes null rather than an empty reason.
                val reason =
                    processorState.thinkingText?.takeIf(String::isNotBlank)
                when (value.eventType) {
                    AutoConnectEventType.Interaction -> DiscoverAutoConnectTerminalSuggestion(
                        kind = AutoConnectTerminalKind.Like,
                        targetUserId = currentTarget,
                        thinkingText = reason,
                        momentId = value.interaction?.entryId?.takeIf(String::isNotBlank),
                    )

                    // The payload target serves only to log a mismatch; the suggestion always
                    // carries the session target, and a blank payload target falls back to it, so
                    // no log line appears.
                    AutoConnectEventType.AddFriend -> {
                        val payloadTarget = value.addFriend?.targetUserId?.takeIf(String::isNotBlank)
                            ?: currentTarget
                        if (payloadTarget != currentTarget) {
                            AutoConnectLogger.logDebug(
                                "addFriend terminal payload target differs from session terminalTarget=${AutoConnectLogger.lastSixChars(
                                    payloadTarget,
                                )} session=${AutoConnectLogger.lastSixChars(
                                    currentTarget,
                                )}"
                            )
                        }
                        DiscoverAutoConnectTerminalSuggestion(
                            kind = AutoConnectTerminalKind.AddFriend,
                            targetUserId = currentTarget,
                            thinkingText = reason,
                        )
                    }

                    else -> null
                }
            }
            // A new suggestion always wins; otherwise a Failed event or a Chat-kind processor
            // terminal clears it, and anything else keeps the old one, so a Draft after an
            // Interaction keeps its Like suggestion.
            this.terminalSuggestion = when {
                terminalSuggestion != null -> terminalSuggestion
                value.eventType == AutoConnectEventType.Failed -> null
                processorState.terminal?.kind == AutoConnectTerminalKind.Chat -> null
                else -> this.terminalSuggestion
            }

            // Steps are cleared from the processor before dispatch so a later event does not hand
            // them out again.
            val pendingSteps = processorState.pendingSteps
            if (pendingSteps.isNotEmpty()) {
                eventProcessor.clearPendingSteps()
                AutoConnectLogger.logDebug(
                    "consumePendingSteps count=${pendingSteps.size} ${pendingSteps.joinToString(
                        separator = ",",
                        transform = StepLabelFormatter,
                    )}"
                )
            }
            // Steps go out in queue order; an empty queue dispatches nothing.
            pendingSteps.forEach { dispatchOrDeferStep(it) }

            when (value.eventType) {
                // A draft ends the current run but leaves the session open.
                AutoConnectEventType.Draft -> {
                    finishRun(stopSession = false)
                }

                AutoConnectEventType.Completed -> {
                    AutoConnectLogger.logDebug(
                        "completed cleanup begin run=${AutoConnectLogger.lastSixChars(
                            value.runId,
                        )} pendingOpenChat=${pendingOpenChatStep?.stepSeq} deferredClose=${AutoConnectStepUtils.summarizeStepQueue(
                            deferredCloseSteps,
                        )} opened=${openedChats.joinToString("/")}"
                    )
                    // finishRun runs before the chat-terminal check, so the check sees whatever
                    // finishRun left in chatTerminalHandled and the processor state.
                    finishRun(stopSession = true)
                    // A Chat terminal that nothing handled is dropped: the suggestion is cleared
                    // and the processor reset, so the republished state shows neither.
                    if (eventProcessor.state.terminal?.kind == AutoConnectTerminalKind.Chat && !chatTerminalHandled) {
                        AutoConnectLogger.logDebug(
                            "drop unrouted chat terminal run=${AutoConnectLogger.lastSixChars(
                                value.runId,
                            )} lastSeq=${eventProcessor.state.lastSeq} lastStep=${eventProcessor.state.lastStepSeq}"
                        )
                        AutoConnectLogger.logWarn(
                            step = "dropUnroutedChatTerminal",
                            message = "run=${AutoConnectLogger.lastSixChars(
                                value.runId,
                            )} lastSeq=${eventProcessor.state.lastSeq} lastStep=${eventProcessor.state.lastStepSeq}"
                        )
                        this.terminalSuggestion = null
                        eventProcessor.reset()
                    }
                    // The pending open-chat step is cleared before the session ends, so it does
                    // not outlive the session.
                    pendingOpenChatStep = null
                    finishSession(reason = "completed")
                }

                AutoConnectEventType.Failed -> {
                    // The error code goes to the login-expiry handler with a source tag before any
                    // cleanup.
                    LogSanitizer.handleLoginExpired(value.error?.code, "auto_connect_sse")
                    AutoConnectLogger.logDebug(
                        "failed cleanup begin run=${AutoConnectLogger.lastSixChars(
                            value.runId,
                        )} pendingOpenChat=${pendingOpenChatStep?.stepSeq} deferredClose=${AutoConnectStepUtils.summarizeStepQueue(
                            deferredCloseSteps,
                        )}"
                    )
                    // Unlike completion, failure skips finishRun and goes straight to ending the
                    // session.
                    pendingOpenChatStep = null
                    finishSession("failed")
                }

                else -> Unit
            }
        }
    }
}
