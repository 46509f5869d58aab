/*
 * Drives one auto-connect run for a discovered user. start opens the gateway's event stream, feeds
 * each event to the controller, and turns the steps the controller queues into
 * AutoConnectStepOutcome values handed to onStepResult. Every step passes through
 * dispatchOrDeferStep, which holds an OpenChat until a Chat terminal arrives, parks close steps
 * until their open step has run, and drops an open step whose later close came first.
 * acceptActive, stopActive and clearIfInactive end a run the same way: they clear the pending
 * OpenChat, the chat accept route, the dispatch bookkeeping and the controller's pending steps,
 * then publish an inactive state through setState.
 */
package com.torlavel.social.autoconnect

import com.torlavel.social.autoconnect.AutoConnectStepUtils.summarizeStepQueue
import com.torlavel.social.autoconnect.AutoConnectStepUtils.toOpenStep
import kotlinx.coroutines.CancellationException

/**
 * The constructor defaults give each coordinator its own event processor and pacer, and the
 * callbacks default to no-ops, so a caller passes only the hooks it needs.
 */
internal class DiscoverAutoConnectCoordinator(
    private val gateway: AutoConnectRepository,
    private val controller: AutoConnectEventProcessor = AutoConnectEventProcessor(),
    private val stepExecutor: StepRecordMapper = StepRecordMapper,
    private val stepDispatchPacer: AutoConnectStepDispatchPacer = AutoConnectStepDispatchPacer(),
    private val onStateChanged: (DiscoverAutoConnectSessionState) -> Unit = {},
    private val onStepResult: suspend (AutoConnectStepOutcome) -> Unit = {},
    private val onStreamConnected: (String?, String) -> Unit = { _, _ -> },
) {
    // Only setState replaces this, and it swaps in a whole new value, so a caller holding an older
    // reference keeps the old snapshot.
    var state: DiscoverAutoConnectSessionState = DiscoverAutoConnectSessionState()
        private set

    // start checks this set, and a target listed here is refused with AlreadyExplored before any
    // stream is opened.
    private val exploredUserIds = linkedSetOf<String>()
    // Holds at most one OpenChat step waiting for a Chat terminal; a later OpenChat that also has
    // to wait replaces it.
    private var pendingOpenChat: AutoConnectStep? = null
    // Set when dispatchStep emits an executed OpenChat action, and cleared by
    // resetStepDispatchState.
    private var openChatExecuted = false
    private var pendingSuggestion: DiscoverAutoConnectTerminalSuggestion? = null
    // Holds the open step types already dispatched in this run. A close step whose open type is in
    // here is dispatched straight away instead of being queued.
    private val openedStepTypes = linkedSetOf<AutoConnectStepType>()
    // Holds close steps that arrived before their open step, kept unique by stepSeq. They are
    // flushed in stepSeq order when the open step runs, or dropped together with a late open they
    // outrank.
    internal val deferredCloseSteps = mutableListOf<AutoConnectStep>()

    // All state changes go through here. Assigning before the callback means a listener that reads
    // state sees the new value.
    private fun setState(newState: DiscoverAutoConnectSessionState) {
        state = newState
        onStateChanged(newState)
    }

    // Clears everything that ties the steps of one run together: the pacer's last type and time,
    // the opened types, the parked close steps and the OpenChat flag. This runs before a new
    // stream and whenever a run ends, so a parked close from an old run cannot be released by an
    // open step of a new one.
    private fun resetStepDispatchState() {
        if (openedStepTypes.isNotEmpty() || deferredCloseSteps.isNotEmpty()) {
            AutoConnectLogger.logDebug(
                "reset step dispatch state opened=${openedStepTypes.joinToString("/")} " +
                    "deferredClose=${summarizeStepQueue(deferredCloseSteps)}",
            )
        }
        stepDispatchPacer.lastStepType = null
        stepDispatchPacer.lastDispatchMs = null
        openedStepTypes.clear()
        deferredCloseSteps.clear()
        openChatExecuted = false
    }

    // Clears a finished run from the controller only when all three conditions below hold: the
    // session is idle, the controller has a completed run id, and it still carries non-blank
    // thinking text. If the thinking text is null or blank, nothing is cleared or published.
    fun publishCompletedRun() {
        if (state.isActive) return
        if (controller.state.lastCompletedRunId == null) return
        val currentThinking = controller.state.thinkingText
        if (!currentThinking.isNullOrBlank()) {
            controller.clearCompletedRun()
            setState(
                state.copy(
                    lastDeniedMessage = null,
                    controllerState = controller.state,
                ),
            )
        }
    }

    // Ends the session, and sends an accept request when the controller has both a run id and a
    // terminal. Local state is cleared before the gateway call, so the session reads inactive
    // whatever that call returns. Without a run id or terminal, the method only clears and returns
    // success.
    suspend fun acceptActive(draftText: String?): Result<Unit> {
        val runId = controller.state.runId
        val terminal = controller.state.terminal
        val acceptRequest = if (runId != null && terminal != null) {
            AcceptAutoConnectRequest(
                runId = runId,
                terminalKind = terminal.kind,
                draft = if (terminal.kind == AutoConnectTerminalKind.Chat) {
                    // Only Chat terminals carry a draft. The caller's text wins over the
                    // terminal's own draft, and if both are null the request has no draft. For
                    // example, draftText "hi" with terminal draft "hello" sends "hi" with the
                    // terminal's replyTo.
                    val resolvedDraft = draftText ?: terminal.draftText
                    resolvedDraft?.let { AutoConnectDraftPayload(it, terminal.replyTo) }
                } else {
                    null
                },
            )
        } else {
            null
        }
        AutoConnectLogger.logDebug(
            "acceptActive hasRequest=${acceptRequest != null} " +
                "run=${acceptRequest?.runId} kind=${acceptRequest?.terminalKind} " +
                "draftLen=${acceptRequest?.draft?.draftText?.length ?: 0}",
        )
        AutoConnectLogger.logInfo(
            "acceptActive",
            "hasRequest=${acceptRequest != null} " +
                "run=${AutoConnectLogger.lastSixChars(acceptRequest?.runId)} " +
                "kind=${acceptRequest?.terminalKind} draftLen=${acceptRequest?.draft?.draftText?.length ?: 0}",
        )
        pendingOpenChat = null
        pendingSuggestion = null
        AutoConnectSessionStore.clearChatAcceptRoute(state.targetUserId, controller.state.runId)
        resetStepDispatchState()
        controller.clearPendingSteps()
        setState(
            state.copy(
                isActive = false,
                lastDeniedMessage = null,
                controllerState = controller.state,
                terminalSuggestion = null,
            ),
        )
        // An exception thrown by acceptAutoConnect is not caught here and reaches the caller,
        // unlike in stopActive.
        return if (acceptRequest != null) {
            gateway.acceptAutoConnect(acceptRequest)
        } else {
            Result.success(Unit)
        }
    }

    // Ends the session and asks the gateway to stop the run, but only while the controller still
    // reports an active run with an id; the request carries the controller's lastStepSeq. Local
    // state is cleared first. start also calls this when its stream fails.
    suspend fun stopActive(): Result<Unit> {
        val runId = controller.state.runId
        val stopRequest = if (controller.state.isActive && runId != null) {
            StopAutoConnectRequest(
                runId = runId,
                stepSeq = controller.state.lastStepSeq,
            )
        } else {
            null
        }
        AutoConnectLogger.logDebug(
            "stopActive hasRequest=${stopRequest != null} " +
                "run=${stopRequest?.runId} stepSeq=${stopRequest?.stepSeq}",
        )
        AutoConnectLogger.logInfo(
            "stopActive",
            "hasRequest=${stopRequest != null} " +
                "run=${AutoConnectLogger.lastSixChars(stopRequest?.runId)} stepSeq=${stopRequest?.stepSeq}",
        )
        pendingOpenChat = null
        pendingSuggestion = null
        AutoConnectSessionStore.clearChatAcceptRoute(state.targetUserId, controller.state.runId)
        resetStepDispatchState()
        controller.clearPendingSteps()
        setState(
            state.copy(
                isActive = false,
                lastDeniedMessage = null,
                controllerState = controller.state,
                terminalSuggestion = null,
            ),
        )
        // Gateway errors become a failed Result, so start's failure path can call this and still
        // rethrow the stream error. Cancellation is rethrown so the coroutine still stops.
        return try {
            if (stopRequest != null) {
                gateway.stopAutoConnect(stopRequest)
            } else {
                Result.success(Unit)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    // Does the same cleanup as stopActive without sending any request, and only when neither the
    // session nor the controller is active; during a live run it does nothing.
    fun clearIfInactive() {
        if (!state.isActive && !controller.state.isActive) {
            pendingOpenChat = null
            pendingSuggestion = null
            AutoConnectSessionStore.clearChatAcceptRoute(state.targetUserId, controller.state.runId)
            resetStepDispatchState()
            controller.clearPendingSteps()
            setState(
                state.copy(
                    isActive = false,
                    lastDeniedMessage = null,
                    controllerState = controller.state,
                    terminalSuggestion = null,
                ),
            )
        }
    }

    // Discards close steps still waiting for their open step; the reason is only logged. With an
    // empty queue it does nothing.
    fun dropDeferredCloseSteps(reason: String) {
        if (deferredCloseSteps.isEmpty()) return
        AutoConnectLogger.logDebug(
            "drop deferred close steps reason=$reason count=${deferredCloseSteps.size} " +
                "queue=${summarizeStepQueue(deferredCloseSteps)}",
        )
        deferredCloseSteps.clear()
    }

    // Runs one exploration from request to stream end, and returns only after the stream finishes.
    // Unavailable and AlreadyExplored come back without any network call and with
    // lastDeniedMessage set. A stream failure is rethrown after stopActive rather than returned.
    suspend fun start(
        targetUserId: String,
        batchId: String?,
        atTop: Boolean,
    ): DiscoverAutoConnectStartResult {
        // A blank or whitespace-only batch id counts as missing: "  " trims to empty and becomes
        // null, while " b1 " is sent as "b1".
        val normalizedBatchId = batchId?.trim()?.takeIf { it.isNotEmpty() }
        if (normalizedBatchId == null) {
            setState(
                state.copy(
                    isActive = false,
                    lastDeniedMessage = "已经带你看过她啦，同一个人只探索一次哦～",
                    terminalSuggestion = null,
                ),
            )
            return DiscoverAutoConnectStartResult.Unavailable
        }
        if (exploredUserIds.contains(targetUserId)) {
            setState(
                state.copy(
                    isActive = false,
                    lastDeniedMessage = "已经带你看过她啦，同一个人只探索一次哦～",
                    terminalSuggestion = null,
                ),
            )
            return DiscoverAutoConnectStartResult.AlreadyExplored
        }

        // Clears leftovers from any earlier run before the new one is published; here
        // clearChatAcceptRoute gets nulls rather than the earlier target and run id.
        pendingOpenChat = null
        pendingSuggestion = null
        AutoConnectSessionStore.clearChatAcceptRoute(null, null)
        resetStepDispatchState()
        // Builds a fresh state rather than a copy, so the previous lastDeniedMessage,
        // terminalSuggestion and controllerState do not carry into the new run.
        setState(
            DiscoverAutoConnectSessionState(
                isActive = true,
                targetUserId = targetUserId,
                recBatchId = normalizedBatchId,
            ),
        )
        AutoConnectLogger.logDebug(
            "start target=${AutoConnectLogger.lastSixChars(targetUserId)} " +
                "batch=${AutoConnectLogger.lastSixChars(normalizedBatchId)} atTop=$atTop",
        )
        AutoConnectLogger.logInfo(
            "start",
            "target=${AutoConnectLogger.lastSixChars(targetUserId)} " +
                "batch=${AutoConnectLogger.lastSixChars(normalizedBatchId)} atTop=$atTop",
        )
        // Set by the gateway's onConnected callback. It lets the logs and the end-of-stream check
        // tell a stream that never connected from one that ended early.
        var streamConnected = false
        val startMs = AutoConnectLogger.nowMillis()
        // runCatching also catches CancellationException, which onFailure rethrows before anything
        // else, so cancelling the caller does not trigger stopActive.
        runCatching {
            gateway
                .autoConnectStream(
                    request = AutoConnectStreamRequest(
                        targetUserId = targetUserId,
                        recBatchId = normalizedBatchId,
                        atTop = atTop,
                    ),
                    onConnected = {
                        streamConnected = true
                        onStreamConnected(targetUserId, normalizedBatchId)
                    },
                ).collect { event ->
                    controller.process(event = event)
                    // Each event's queued steps are dispatched in order, a deferred OpenChat once
                    // the draft is in (or the run is over), and the session republished.
                    val steps = controller.state.pendingSteps
                    // The steps are taken and cleared in controller state before dispatch, so each
                    // is handed to dispatchOrDeferStep once and the state published below shows
                    // none pending.
                    controller.state = controller.state.copy(pendingSteps = emptyList())
                    steps.forEach { dispatchOrDeferStep(it) }
                    // Once the controller reports the run inactive, an OpenChat still waiting is
                    // released even without a Chat terminal, as long as no other terminal kind has
                    // arrived.
                    dispatchPendingOpenChat(allowMissingDraft = !controller.state.isActive)
                    // Only non-Chat terminals become a suggestion; a Chat terminal yields none,
                    // and its draft travels in the OpenChat action instead. The suggestion also
                    // stays null when the session has no target user.
                    val terminal = controller.state.terminal?.takeIf { it.kind != AutoConnectTerminalKind.Chat }
                    setState(
                        state.copy(
                            isActive = controller.state.isActive,
                            controllerState = controller.state,
                            terminalSuggestion = terminal?.let { t ->
                                state.targetUserId?.let { DiscoverAutoConnectTerminalSuggestion(t.kind, it, controller.state.thinkingText, t.entryId) }
                            },
                        ),
                    )
                }
        }.onFailure { error ->
            if (error is CancellationException) throw error
            AutoConnectLogger.logDebug(
                "stream exception " +
                    "target=${AutoConnectLogger.lastSixChars(targetUserId)} " +
                    "batch=${AutoConnectLogger.lastSixChars(normalizedBatchId)} " +
                    "connected=$streamConnected " +
                    "elapsedMs=${AutoConnectLogger.nowMillis() - startMs} " +
                    "stateActive=${state.isActive} " +
                    "run=${AutoConnectLogger.lastSixChars(controller.state.runId)} " +
                    "lastSeq=${controller.state.lastSeq} ${AutoConnectLogger.describeError(error)}",
            )
            AutoConnectLogger.logError(
                "streamException",
                "target=${AutoConnectLogger.lastSixChars(targetUserId)} " +
                    "batch=${AutoConnectLogger.lastSixChars(normalizedBatchId)} " +
                    "connected=$streamConnected " +
                    "elapsedMs=${AutoConnectLogger.nowMillis() - startMs} " +
                    "stateActive=${state.isActive} " +
                    "run=${AutoConnectLogger.lastSixChars(controller.state.runId)} " +
                    "lastSeq=${controller.state.lastSeq} ${AutoConnectLogger.describeError(error)}",
            )
            // stopActive clears the session and may send a stop request. Its own failure is
            // returned, not thrown, so the original stream error is the one that propagates.
            stopActive()
            throw error
        }
        AutoConnectLogger.logDebug(
            "stream collect completed " +
                "target=${AutoConnectLogger.lastSixChars(targetUserId)} " +
                "batch=${AutoConnectLogger.lastSixChars(normalizedBatchId)} " +
                "connected=$streamConnected " +
                "elapsedMs=${AutoConnectLogger.nowMillis() - startMs} " +
                "stateActive=${state.isActive} " +
                "terminal=${controller.state.terminal?.kind} " +
                "errorCode=${controller.state.error?.code} " +
                "run=${AutoConnectLogger.lastSixChars(controller.state.runId)} " +
                "lastSeq=${controller.state.lastSeq} " +
                "lastStep=${controller.state.lastStepSeq} " +
                "pendingOpenChat=${pendingOpenChat?.stepSeq} " +
                "deferredClose=${summarizeStepQueue(deferredCloseSteps)} " +
                "opened=${openedStepTypes.joinToString("/")}",
        )
        AutoConnectLogger.logInfo(
            "streamCompleted",
            "target=${AutoConnectLogger.lastSixChars(targetUserId)} " +
                "batch=${AutoConnectLogger.lastSixChars(normalizedBatchId)} " +
                "connected=$streamConnected " +
                "elapsedMs=${AutoConnectLogger.nowMillis() - startMs} " +
                "stateActive=${state.isActive} " +
                "terminal=${controller.state.terminal?.kind} " +
                "errorCode=${controller.state.error?.code} " +
                "run=${AutoConnectLogger.lastSixChars(controller.state.runId)} " +
                "lastSeq=${controller.state.lastSeq} " +
                "lastStep=${controller.state.lastStepSeq}",
        )
        // Catches a stream that connected and then closed normally, with no terminal event, while
        // the session is still active. A stream that never connected skips this and keeps the
        // state the last event set.
        if (state.isActive && streamConnected && controller.state.terminal == null) {
            AutoConnectLogger.logDebug(
                "stream ended before terminal " +
                    "run=${AutoConnectLogger.lastSixChars(controller.state.runId)} " +
                    "lastSeq=${controller.state.lastSeq} " +
                    "lastStep=${controller.state.lastStepSeq} " +
                    "pendingSteps=${summarizeStepQueue(controller.state.pendingSteps)} " +
                    "pendingOpenChat=${pendingOpenChat?.stepSeq} " +
                    "deferredClose=${summarizeStepQueue(deferredCloseSteps)} " +
                    "opened=${openedStepTypes.joinToString("/")}",
            )
            AutoConnectLogger.logWarn(
                "streamEndedBeforeTerminal",
                "run=${AutoConnectLogger.lastSixChars(controller.state.runId)} " +
                    "lastSeq=${controller.state.lastSeq} " +
                    "lastStep=${controller.state.lastStepSeq} " +
                    "pendingSteps=${controller.state.pendingSteps.size} " +
                    "pendingOpenChat=${pendingOpenChat?.stepSeq}",
            )
            pendingOpenChat = null
            pendingSuggestion = null
            dropDeferredCloseSteps("stream_ended_without_terminal")
            // Code -1 marks this end of the stream on the client side. The controller state gets
            // the error and loses its thinking text and pending steps, so the published state
            // shows a failed, idle run.
            val streamError = AutoConnectErrorPayload(
                code = -1,
                msg = "auto_connect stream ended before terminal event",
            )
            controller.state = controller.state.copy(
                pendingSteps = emptyList(),
                thinkingText = null,
                error = streamError,
            )
            setState(
                state.copy(
                    isActive = false,
                    lastDeniedMessage = null,
                    controllerState = controller.state,
                    terminalSuggestion = null,
                ),
            )
        }
        // Started is returned whether the run reached a terminal or was closed by the check above;
        // callers read state for the result.
        return DiscoverAutoConnectStartResult.Started
    }

    // Turns one step into an outcome and reports it through onStepResult. The pacer wait comes
    // first, so every step is spaced by it, including deferred steps released later.
    private suspend fun dispatchStep(step: AutoConnectStep) {
        AutoConnectLogger.logDebug(
            "step dispatch type=${step.stepType}(${step.stepType.value}) stepSeq=${step.stepSeq}",
        )
        stepDispatchPacer.awaitNextDispatch(step.stepType)
        val context = DiscoverAutoConnectExecutionContext(
            targetUserId = state.targetUserId,
            runId = controller.state.runId,
            terminal = controller.state.terminal,
        )
        // A step flagged unsupported is skipped whatever its type. Otherwise the type picks the
        // action, and a type whose required payload is null gets stepExecutor.missingPayload
        // instead.
        val outcome = when {
            step.isUnsupported -> AutoConnectStepOutcome.SkippedUnsupported(step.stepSeq, step.stepType)
            else -> when (step.stepType) {
                AutoConnectStepType.BackgroundImageOpen ->
                    AutoConnectStepOutcome.Executed(step.stepSeq, AutoConnectAction.Cancel)
                AutoConnectStepType.AvatarImageOpen ->
                    AutoConnectStepOutcome.Executed(step.stepSeq, AutoConnectAction.Back)
                AutoConnectStepType.BackgroundImageClose ->
                    AutoConnectStepOutcome.Executed(step.stepSeq, AutoConnectAction.Dismiss)
                AutoConnectStepType.AvatarImageClose ->
                    AutoConnectStepOutcome.Executed(step.stepSeq, AutoConnectAction.Idle)
                AutoConnectStepType.ProfileScrollTop ->
                    AutoConnectStepOutcome.Executed(step.stepSeq, AutoConnectAction.Stop)
                AutoConnectStepType.DemandOpen ->
                    step.demand?.let { demand ->
                        AutoConnectStepOutcome.Executed(
                            step.stepSeq,
                            AutoConnectAction.OpenDemand(demand.demandSnapshotId),
                        )
                    } ?: stepExecutor.missingPayload(step)
                // Image opens need both the item and its imgId, and either being null gives the
                // missing-payload outcome. The matching close steps below need only the item and
                // pass on a possibly null imgId.
                AutoConnectStepType.DemandImageOpen ->
                    step.demand?.let { demand ->
                        demand.imgId?.let { imgId ->
                            AutoConnectStepOutcome.Executed(
                                step.stepSeq,
                                AutoConnectAction.OpenDemandImage(
                                    demandSnapshotId = demand.demandSnapshotId,
                                    imageId = imgId,
                                ),
                            )
                        }
                    } ?: stepExecutor.missingPayload(step)
                // Swipe steps are never executed here; they are reported as unsupported even when
                // the step is not flagged so.
                AutoConnectStepType.DemandImageSwipe ->
                    AutoConnectStepOutcome.SkippedUnsupported(step.stepSeq, step.stepType)
                AutoConnectStepType.DemandImageClose ->
                    step.demand?.let { demand ->
                        AutoConnectStepOutcome.Executed(
                            step.stepSeq,
                            AutoConnectAction.CloseDemandImage(
                                demandSnapshotId = demand.demandSnapshotId,
                                imageId = demand.imgId,
                            ),
                        )
                    } ?: stepExecutor.missingPayload(step)
                AutoConnectStepType.DemandClose ->
                    AutoConnectStepOutcome.Executed(step.stepSeq, AutoConnectAction.Refresh)
                AutoConnectStepType.MomentLocate ->
                    step.moment?.let { moment ->
                        AutoConnectStepOutcome.Executed(
                            step.stepSeq,
                            AutoConnectAction.LocateMoment(moment.momentId),
                        )
                    } ?: stepExecutor.missingPayload(step)
                AutoConnectStepType.MomentImageOpen ->
                    step.moment?.let { moment ->
                        moment.imgId?.let { imgId ->
                            AutoConnectStepOutcome.Executed(
                                step.stepSeq,
                                AutoConnectAction.OpenMomentImage(
                                    momentId = moment.momentId,
                                    imageId = imgId,
                                ),
                            )
                        }
                    } ?: stepExecutor.missingPayload(step)
                AutoConnectStepType.MomentImageSwipe ->
                    AutoConnectStepOutcome.SkippedUnsupported(step.stepSeq, step.stepType)
                AutoConnectStepType.MomentImageClose ->
                    step.moment?.let { moment ->
                        AutoConnectStepOutcome.Executed(
                            step.stepSeq,
                            AutoConnectAction.CloseMomentImage(
                                momentId = moment.momentId,
                                imageId = moment.imgId,
                            ),
                        )
                    } ?: stepExecutor.missingPayload(step)
                AutoConnectStepType.SkillList ->
                    AutoConnectStepOutcome.Executed(step.stepSeq, AutoConnectAction.Start)
                AutoConnectStepType.SkillLocate ->
                    step.skill?.let { skill ->
                        AutoConnectStepOutcome.Executed(
                            step.stepSeq,
                            AutoConnectAction.LocateSkill(skill.skillId),
                        )
                    } ?: stepExecutor.missingPayload(step)
                AutoConnectStepType.SkillListClose ->
                    AutoConnectStepOutcome.Executed(step.stepSeq, AutoConnectAction.Retry)
                // OpenChat needs a target user and a run id. Draft and replyTo come from the
                // terminal and are null when no terminal has arrived, as when
                // dispatchPendingOpenChat releases the step with allowMissingDraft.
                AutoConnectStepType.OpenChat -> {
                    val targetUserId = context.targetUserId
                    val runId = context.runId
                    if (targetUserId != null && runId != null) {
                        AutoConnectStepOutcome.Executed(
                            step.stepSeq,
                            AutoConnectAction.OpenChat(
                                targetUserId = targetUserId,
                                runId = runId,
                                draftText = context.terminal?.draftText,
                                replyTo = context.terminal?.replyTo,
                            ),
                        )
                    } else {
                        stepExecutor.missingPayload(step)
                    }
                }
            }
        }
        // Builds log text only; describeAction names each action after the step it serves, so
        // Cancel logs as OpenBackgroundImage.
        val resultDesc = when (outcome) {
            is AutoConnectStepOutcome.Executed ->
                "Executed stepSeq=${outcome.stepSeq} action=${describeAction(outcome.action)}"
            is AutoConnectStepOutcome.SkippedMissingPayload ->
                "SkippedMissingPayload stepSeq=${outcome.stepSeq} stepType=${outcome.stepType}"
            is AutoConnectStepOutcome.SkippedUnsupported ->
                "SkippedUnsupported stepSeq=${outcome.stepSeq} stepType=${outcome.stepType}"
        }
        AutoConnectLogger.logDebug("step result=$resultDesc")
        // Only an executed OpenChat sets the flag; a skipped one leaves it unchanged.
        if (outcome is AutoConnectStepOutcome.Executed &&
            outcome.action is AutoConnectAction.OpenChat
        ) {
            openChatExecuted = true
        }
        // Awaited before returning, so the caller's handling of one outcome finishes before the
        // next step is considered.
        onStepResult(outcome)
    }

    // Gives each action a log label and passes ids through AutoConnectLogger.lastSixChars, as the
    // other log lines in this class do.
    private fun describeAction(action: AutoConnectAction): String = when (action) {
        is AutoConnectAction.Cancel -> "OpenBackgroundImage"
        is AutoConnectAction.Back -> "OpenAvatarImage"
        is AutoConnectAction.Dismiss -> "CloseBackgroundImage"
        is AutoConnectAction.Idle -> "CloseAvatarImage"
        is AutoConnectAction.Stop -> "ScrollProfileTop"
        is AutoConnectAction.OpenDemand ->
            "OpenDemand demand=${AutoConnectLogger.lastSixChars(action.demandSnapshotId)}"
        is AutoConnectAction.OpenDemandImage ->
            "OpenDemandImage demand=${AutoConnectLogger.lastSixChars(action.demandSnapshotId)} " +
                "image=${AutoConnectLogger.lastSixChars(action.imageId)}"
        is AutoConnectAction.CloseDemandImage ->
            "CloseDemandImage demand=${AutoConnectLogger.lastSixChars(action.demandSnapshotId)} " +
                "image=${AutoConnectLogger.lastSixChars(action.imageId)}"
        is AutoConnectAction.Refresh -> "CloseDemand"
        is AutoConnectAction.LocateMoment ->
            "LocateMoment moment=${AutoConnectLogger.lastSixChars(action.momentId)}"
        is AutoConnectAction.OpenMomentImage ->
            "OpenMomentImage moment=${AutoConnectLogger.lastSixChars(action.momentId)} " +
                "image=${AutoConnectLogger.lastSixChars(action.imageId)}"
        is AutoConnectAction.CloseMomentImage ->
            "CloseMomentImage moment=${AutoConnectLogger.lastSixChars(action.momentId)} " +
                "image=${AutoConnectLogger.lastSixChars(action.imageId)}"
        is AutoConnectAction.Start -> "OpenSkillList"
        is AutoConnectAction.LocateSkill ->
            "LocateSkill skill=${AutoConnectLogger.lastSixChars(action.skillId)}"
        is AutoConnectAction.Retry -> "CloseSkillList"
        is AutoConnectAction.OpenChat ->
            "OpenChat target=${AutoConnectLogger.lastSixChars(action.targetUserId)} " +
                "run=${AutoConnectLogger.lastSixChars(action.runId)} " +
                "draftLen=${action.draftText?.length ?: 0} hasReplyTo=${action.replyTo != null}"
    }

    // OpenChat 需等到 Chat 终态；关闭类步骤需等对应的打开步骤执行后再派发。
    internal suspend fun dispatchOrDeferStep(step: AutoConnectStep) {
        // Any OpenChat that comes before a Chat terminal is parked in pendingOpenChat, replacing
        // one already there, and dispatchPendingOpenChat sends it later.
        if (step.stepType == AutoConnectStepType.OpenChat &&
            controller.state.terminal?.kind != AutoConnectTerminalKind.Chat
        ) {
            AutoConnectLogger.logDebug(
                "defer step type=${step.stepType} stepSeq=${step.stepSeq} " +
                    "terminal=${controller.state.terminal?.kind} " +
                    "pendingOpenChat=${pendingOpenChat?.stepSeq}",
            )
            pendingOpenChat = step
            return
        }
        // toOpenStep gives the open type that a close step depends on; this code treats null as
        // meaning the step is not a close that has to wait.
        val waitingOpen = toOpenStep(step.stepType)
        if (waitingOpen != null && !openedStepTypes.contains(waitingOpen)) {
            // Removing by stepSeq first keeps a repeated close from being queued twice; the copy
            // that arrived last is the one kept.
            deferredCloseSteps.removeAll { it.stepSeq == step.stepSeq }
            deferredCloseSteps.add(step)
            AutoConnectLogger.logDebug(
                "defer close step type=${step.stepType} stepSeq=${step.stepSeq} " +
                    "waitingOpen=$waitingOpen " +
                    "deferredClose=${summarizeStepQueue(deferredCloseSteps)} " +
                    "opened=${openedStepTypes.joinToString("/")}",
            )
            return
        }
        // Only these six types are recorded as opened. Any other type reaching this point is
        // dispatched without touching the bookkeeping.
        val openType = when (step.stepType) {
            AutoConnectStepType.BackgroundImageOpen,
            AutoConnectStepType.AvatarImageOpen,
            AutoConnectStepType.DemandImageOpen,
            AutoConnectStepType.DemandOpen,
            AutoConnectStepType.MomentImageOpen,
            AutoConnectStepType.SkillList,
            -> step.stepType
            else -> null
        }
        if (openType != null) {
            // 对应的关闭步骤已先到达时，跳过迟到的打开步骤
            val alreadyClosed = deferredCloseSteps
                .filter { toOpenStep(it.stepType) == openType && it.stepSeq > step.stepSeq }
                .sortedBy { it.stepSeq }
            // A parked close with a higher stepSeq makes both the open and that close drop. For
            // example, with close 7 parked, open 5 arrives and neither 5 nor 7 runs. A parked
            // close with a lower seq, say 3, is not matched and is flushed after this open.
            if (alreadyClosed.isNotEmpty()) {
                deferredCloseSteps.removeAll(alreadyClosed.toSet())
                AutoConnectLogger.logDebug(
                    "skip late open step type=$openType stepSeq=${step.stepSeq} " +
                        "alreadyClosed=${summarizeStepQueue(alreadyClosed)} " +
                        "deferredClose=${summarizeStepQueue(deferredCloseSteps)}",
                )
                return
            }
        }
        dispatchStep(step)
        // openedStepTypes is cleared only by resetStepDispatchState, so after one open of a type,
        // every later close of that type in the run dispatches immediately.
        if (openType == null) return
        openedStepTypes.add(openType)
        AutoConnectLogger.logDebug(
            "open step recorded type=$openType stepSeq=${step.stepSeq} " +
                "opened=${openedStepTypes.joinToString("/")} " +
                "deferredClose=${summarizeStepQueue(deferredCloseSteps)}",
        )
        // Releases the close steps parked for this type right after the open has been dispatched.
        dispatchDeferredCloseSteps(openType)
    }

    // Releases the parked OpenChat when the terminal is Chat, or when allowMissingDraft is true
    // and no terminal has arrived. A non-Chat terminal keeps it parked whatever the flag. With
    // kind null, false waits and true dispatches.
    suspend fun dispatchPendingOpenChat(allowMissingDraft: Boolean) {
        val step = pendingOpenChat ?: return
        val kind = controller.state.terminal?.kind
        if (kind != AutoConnectTerminalKind.Chat && (!allowMissingDraft || kind != null)) {
            AutoConnectLogger.logDebug(
                "deferred openChat waiting stepSeq=${step.stepSeq} terminal=$kind " +
                    "allowMissingDraft=$allowMissingDraft",
            )
            return
        }
        // Cleared before dispatch, so the step is sent only once even if this method runs again
        // while dispatchStep is suspended.
        pendingOpenChat = null
        AutoConnectLogger.logDebug(
            "dispatch deferred step type=${step.stepType} stepSeq=${step.stepSeq} " +
                "allowMissingDraft=$allowMissingDraft",
        )
        dispatchStep(step)
    }

    // Sends every parked close for openType in stepSeq order, so parked closes 9 and 6 go out as
    // 6, then 9. The queue is pruned before sending so each goes out once.
    private suspend fun dispatchDeferredCloseSteps(openType: AutoConnectStepType) {
        val readySteps = deferredCloseSteps
            .filter { toOpenStep(it.stepType) == openType }
            .sortedBy { it.stepSeq }
        if (readySteps.isEmpty()) {
            AutoConnectLogger.logDebug(
                "deferred close none afterOpen=$openType queue=${summarizeStepQueue(deferredCloseSteps)}",
            )
            return
        }
        deferredCloseSteps.removeAll(readySteps.toSet())
        for (step in readySteps) {
            AutoConnectLogger.logDebug(
                "dispatch deferred close step type=${step.stepType} stepSeq=${step.stepSeq} afterOpen=$openType",
            )
            dispatchStep(step)
        }
    }

}
