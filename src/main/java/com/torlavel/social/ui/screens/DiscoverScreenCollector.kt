/*
 * Carries out auto-connect UI steps on the Discover screen: every outcome collected from the step
 * flow goes through emit, which ignores it unless the current route is Discover and the outcome
 * was executed. If an image preview was opened by an earlier step, emit first waits briefly for
 * that preview to report it has resumed. It then marks the step as consumed in the view model, so
 * a replayed step sequence runs once, and dispatches on the action. Depending on the action it
 * navigates to the skill or image screens, launches list scrolls in the given scope, or writes the
 * shared highlight, demand and preview states.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import app.social.model.AgentConfig
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.autoconnect.AutoConnectAction
import com.torlavel.social.autoconnect.AutoConnectFeedPositions
import com.torlavel.social.autoconnect.AutoConnectImageCloseEvent
import com.torlavel.social.autoconnect.AutoConnectImagePreviewController
import com.torlavel.social.autoconnect.AutoConnectImagePreviewSession
import com.torlavel.social.autoconnect.AutoConnectLogger
import com.torlavel.social.autoconnect.AutoConnectSkillPickEvents
import com.torlavel.social.autoconnect.AutoConnectSkillRouteGate
import com.torlavel.social.autoconnect.AutoConnectSkillSnapshot
import com.torlavel.social.autoconnect.AutoConnectStepOutcome
import com.torlavel.social.autoconnect.DiscoverAutoConnectSessionState
import com.torlavel.social.autoconnect.ImagePayloads
import com.torlavel.social.autoconnect.closeQueueSummary
import com.torlavel.social.autoconnect.openStepKey
import com.torlavel.social.autoconnect.pendingActiveCloseSummary
import com.torlavel.social.ui.navigation.DiscoverRoute
import com.torlavel.social.ui.navigation.ImageDetailRoute
import com.torlavel.social.ui.navigation.TaraSkillRoute
import com.torlavel.social.utils.ColorHelper
import com.torlavel.social.utils.GsonUtils
import com.torlavel.social.utils.navigateWithDefaultDelay
import com.torlavel.social.viewmodel.discover.DiscoverViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.getAndUpdate

/**
 * Receives both outcome flavours but only acts on Executed ones; the target user is always read
 * from the auto-connect session first and from targetUserIdState second, and each branch gives up
 * silently when neither is set. The scope is used for scrolls so that emit returns without waiting
 * for an animation.
 */
internal class DiscoverScreenCollector(
    private val viewModel: SocialMainViewModel,
    private val discoverViewModel: DiscoverViewModel,
    private val lazyListStates: Map<String, LazyListState>,
    private val scope: CoroutineScope,
    private val navController: NavController,
    private val imagePreviewResumePending: MutableState<Boolean>,
    private val autoConnectState: State<DiscoverAutoConnectSessionState>,
    private val targetUserIdState: State<String?>,
    private val demandTargetState: MutableState<String?>,
    private val previewMomentState: MutableState<String?>,
    private val previewTargetState: MutableState<String?>,
    private val initialIndex: Int,
    private val mainUiState: State<AgentConfig?>,
) : FlowCollector<AutoConnectStepOutcome?> {
    /** 只在 Discover 根路由或其子路径时才消费自动步骤。 */
    private fun isOnDiscoverRootOrNestedDetail(): Boolean {
        // A missing current route counts as off-Discover, so every step is dropped until
        // navigation reports a route.
        val route = viewModel.uiState.value.currentRoute ?: return false
        // A class without a qualified name, such as a local or anonymous class, also yields false.
        val discover = DiscoverRoute::class.qualifiedName ?: return false
        // The prefix must be followed by "/" or "?", so "…DiscoverRoute?x=1" and
        // "…DiscoverRoute/detail" match while a longer class name sharing the prefix does not.
        return route == discover ||
            route.startsWith("$discover/") ||
            route.startsWith("$discover?")
    }
    /**
     * Scrolls the target's list back to the profile header; a scroll that does not finish within
     * 3 seconds is logged and given up.
     */
    private suspend fun scrollProfileTop(
        outcome: AutoConnectStepOutcome.Executed,
        target: String,
        listState: LazyListState
    ) {
        // withTimeoutOrNull returns null when the animation is cancelled by the timeout, and true
        // when it ran to the end.
        val scrolled = withTimeoutOrNull(3_000) {
            listState.animateScrollToItem(0)
            true
        }
        // A timeout only leaves a log line; the list stays wherever the animation stopped.
        if (scrolled != true) {
            AutoConnectLogger.logDebug(
                "uiStep scroll timeout step=${outcome.stepSeq} action=ScrollProfileTop " +
                    "target=${target.takeLast(6)}",
            )
        }
    }

    /**
     * Brings the located moment into view; [initialIndex] is the pager page the collector was
     * created for and only goes into the log.
     */
    private suspend fun openMomentAtIndex(
        outcome: AutoConnectStepOutcome.Executed,
        target: String,
        action: AutoConnectAction.LocateMoment,
        listState: LazyListState,
        itemIndex: Int,
        initialIndex: Int
    ) {
        // Same timeout pattern as scrollProfileTop, but targeting the moment's computed item index
        // instead of the header.
        val scrolled = withTimeoutOrNull(3_000) {
            listState.animateScrollToItem(itemIndex)
            true
        }
        // A failed scroll is logged with the moment id tail, index and page, and the highlight set
        // by the caller is kept.
        if (scrolled != true) {
            AutoConnectLogger.logDebug(
                "uiStep scroll timeout step=${outcome.stepSeq} action=LocateMoment " +
                    "moment=${action.momentId.takeLast(6)} index=$itemIndex page=$initialIndex " +
                    "target=${target.takeLast(6)}",
            )
        }
    }

    /**
     * Runs each step to completion before the next one is collected, because the preview wait
     * below suspends the collector.
     */
    override suspend fun emit(value: AutoConnectStepOutcome?) {
        // Steps arriving while another screen is shown are dropped here, before being marked
        // consumed.
        if (!isOnDiscoverRootOrNestedDetail()) return
        // Null values and outcomes other than Executed end here without any effect.
        val outcome = value as? AutoConnectStepOutcome.Executed ?: return

        // Set at the end of the image-preview branch just before navigating, so the first step
        // after opening a preview waits for that preview to come back.
        if (imagePreviewResumePending.value) {
            val resumeTarget =
                autoConnectState.value.targetUserId
                    ?: targetUserIdState.value
            // The run id is taken from the controller state, so a resume signal from an earlier
            // run is not accepted.
            val resumeRunId = autoConnectState.value.controllerState.runId
            // 最多等待 3 秒，直到图片预览返回
            val resumed = withTimeoutOrNull(3_000) {
                // first suspends until a (target, runId) pair equal to the captured ones is
                // emitted; pairs for other targets or runs are skipped.
                AutoConnectImagePreviewController.imagePreviewResumed.first { (resumedTarget, runId) ->
                    resumedTarget == resumeTarget &&
                        runId == resumeRunId
                }
                true
            }
            // Cleared whether or not the resume arrived, so only one step ever waits for the same
            // preview.
            imagePreviewResumePending.value = false
            // A timeout is only logged and the step still executes below.
            if (resumed != true) {
                AutoConnectLogger.logDebug(
                    "uiStep image preview resume timeout step=${outcome.stepSeq} " +
                        "target=${resumeTarget?.takeLast(6)}",
                )
            }
        }
        // The consumed mark is taken after the resume wait; a false return means this step
        // sequence was already handled and nothing further runs.
        if (!discoverViewModel.markAutoConnectUiStepResultConsumed(outcome.stepSeq)) {
            AutoConnectLogger.logDebug(
                "uiStep skip duplicate step=${outcome.stepSeq} " +
                    "action=${outcome.action::class.simpleName}",
            )
            return
        }
        AutoConnectLogger.logDebug(
            "uiStep execute step=${outcome.stepSeq} " +
                "action=${outcome.action::class.simpleName}",
        )
        val action = outcome.action
        when (action) {
            // Start resolves the target, records a skill route gate and snapshot for it, then
            // opens the skill screen.
            AutoConnectAction.Start -> {
                // Highlights are cleared before the target check, so they are reset even when no
                // target can be resolved.
                clearAutoConnectHighlights(previewMomentState, previewTargetState)
                val target = autoConnectState.value.targetUserId
                    ?: targetUserIdState.value
                    ?: return
                val runId = autoConnectState.value.controllerState.runId
                // Without a cached shared feed for the target, no gate is set and no navigation
                // happens.
                val feed = discoverViewModel.getLatestUserSharedFeed(target) ?: return
                // The gate is published before the snapshot so the skill screen can tell which
                // target and run it belongs to.
                AutoConnectSkillPickEvents.skillListState.value = AutoConnectSkillRouteGate(target, runId)
                val skillCard = feed.skillCard
                // Any earlier snapshot for this target and run is removed first, so a null or
                // empty skill card leaves no stale snapshot behind.
                AutoConnectSkillPickEvents.clearSnapshot(target, runId)
                // A null card and an empty skill list are logged with different reasons but both
                // navigate without a snapshot.
                if (skillCard == null) {
                    AutoConnectLogger.logDebug(
                        "autoConnectSkillSnapshot missing target=${AutoConnectLogger.lastSixChars(target)} " +
                            "run=${AutoConnectLogger.lastSixChars(runId)} reason=null",
                    )
                } else if (skillCard.skills.isEmpty()) {
                    AutoConnectLogger.logDebug(
                        "autoConnectSkillSnapshot missing target=${AutoConnectLogger.lastSixChars(target)} " +
                            "run=${AutoConnectLogger.lastSixChars(runId)} reason=empty",
                    )
                } else {
                    AutoConnectSkillPickEvents.snapshotState.value = AutoConnectSkillSnapshot(target, runId, skillCard)
                    AutoConnectLogger.logDebug(
                        "autoConnectSkillSnapshot stored target=${AutoConnectLogger.lastSixChars(target)} " +
                            "run=${AutoConnectLogger.lastSixChars(runId)} size=${skillCard.skills.size}",
                    )
                }
                // Glow colours are joined with "|", so a palette of "#A" and "#B" becomes "#A|#B";
                // with no config or colour the argument is null.
                navController.navigateWithDefaultDelay(
                    TaraSkillRoute(
                        userId = target,
                        autoConnectTargetUserId = target,
                        autoConnectRunId = runId,
                        autoConnectGlowColors = mainUiState.value?.color?.uiColor?.joinToString("|"),
                        initialSkillColor = ColorHelper.paletteToHex(feed.agentConfig.color?.uiColor),
                    )
                )
            }

            // Stop scrolls the target's list back to the top.
            AutoConnectAction.Stop -> {
                val target = autoConnectState.value.targetUserId
                    ?: targetUserIdState.value
                    ?: return
                // A missing list state is logged with the same message as a scroll timeout.
                val listState = lazyListStates[target] ?: run {
                    AutoConnectLogger.logDebug(
                        "uiStep scroll timeout step=${outcome.stepSeq} action=ScrollProfileTop " +
                            "target=${target.takeLast(6)}",
                    )
                    return
                }
                // The scroll runs in the outer scope, so emit returns and the next step may be
                // collected while the animation runs.
                scope.launch {
                    scrollProfileTop(outcome, target, listState)
                }
            }

            // Retry only resets the highlights.
            AutoConnectAction.Retry -> clearAutoConnectHighlights(previewMomentState, previewTargetState)

            // Refresh clears the demand target that OpenDemand may have set.
            AutoConnectAction.Refresh -> demandTargetState.value = null

            is AutoConnectAction.LocateSkill -> clearAutoConnectHighlights(previewMomentState, previewTargetState)

            // These four actions all open the image detail screen; Back shows the avatar, Cancel
            // the background, and the others a demand or moment image.
            AutoConnectAction.Cancel,
            AutoConnectAction.Back,
            is AutoConnectAction.OpenDemandImage,
            is AutoConnectAction.OpenMomentImage,
            -> {
                val target = autoConnectState.value.targetUserId
                    ?: targetUserIdState.value
                    ?: return
                // The run id comes from the view model's active preview, not from the controller
                // state, and without an active preview the step is skipped.
                val runId = discoverViewModel.activeAutoConnectImagePreviewRunId(target) ?: run {
                    AutoConnectLogger.logDebug(
                        "uiStep skip image preview inactive step=${outcome.stepSeq} " +
                            "target=${target.takeLast(6)}",
                    )
                    return
                }
                // A missing feed ends the step even for the demand and moment actions.
                val feed = discoverViewModel.getLatestUserSharedFeed(target) ?: return
                // The demand and moments are read as current values; an absent moment list is
                // treated as empty.
                val demand = discoverViewModel.getUserDemandStateFlow(target).value
                val moments = discoverViewModel.observeMoments(target).value ?: emptyList()
                // Any branch producing null, such as a stale demand or an unknown moment, ends the
                // step without navigating.
                val preview = when {
                    action == AutoConnectAction.Back -> {
                        ImagePayloads.fromSingleUrl(feed.userProfile.avatarUrl)
                    }

                    action == AutoConnectAction.Cancel -> {
                        ImagePayloads.fromSingleUrl(feed.userProfile.backgroundUrl)
                    }

                    action is AutoConnectAction.OpenDemandImage -> {
                        // The demand is used only when its snapshot id equals the one in the
                        // action; a null demand never matches a non-null id.
                        if (demand?.snapshotId == action.demandSnapshotId) {
                            ImagePayloads.buildPayload(demand.images, action.imageId, isMoment = false)
                        } else {
                            null
                        }
                    }

                    action is AutoConnectAction.OpenMomentImage -> {
                        // The first moment with the requested id is used, and a moment with null
                        // images is built from an empty list.
                        moments.firstOrNull { it.momentId == action.momentId }?.let { moment ->
                            ImagePayloads.buildPayload(moment.images ?: emptyList(), action.imageId, isMoment = true)
                        }
                    }

                    else -> null
                } ?: return

                // Only the image list JSON is required; a null placeholder JSON is passed to the
                // route as is.
                val previewImageUrlsJson = GsonUtils.toJson(preview.imageUrls) ?: return
                val previewPlaceholderUrlsJson = GsonUtils.toJson(preview.placeholderUrls)
                // The previous session is read only so it can appear in the log line below.
                val previousSession = AutoConnectImagePreviewController.activeImagePreview.value
                // The new session is keyed by this step's sequence, so a later close can be
                // matched to this particular open.
                AutoConnectImagePreviewController.activeImagePreview.value =
                    AutoConnectImagePreviewSession(
                        targetUserId = target,
                        runId = runId,
                        openStepSeq = outcome.stepSeq,
                    )
                AutoConnectLogger.logDebug(
                    "imagePreview opened target=${AutoConnectLogger.lastSixChars(target)} " +
                        "run=${AutoConnectLogger.lastSixChars(runId)} stepSeq=${outcome.stepSeq} " +
                        "previous=${previousSession?.openStepKey().orEmpty()} " +
                        "pendingClose=${AutoConnectImagePreviewController.closeEventsState.value.closeQueueSummary()} " +
                        "pendingActiveClose=${AutoConnectImagePreviewController.pendingEventsState.value.pendingActiveCloseSummary()}",
                )
                // 取出并移除第一个与当前目标和 run 匹配的待关闭事件
                val pendingClose = AutoConnectImagePreviewController.pendingEventsState.getAndUpdate { events ->
                    val index = events.indexOfFirst { it.matches(target, runId) }
                    // Only the first matching event is removed; further matches stay queued for
                    // later opens, and with no match the list is returned unchanged.
                    if (index >= 0) events.toMutableList().apply { removeAt(index) } else events
                }.firstOrNull { it.matches(target, runId) }
                // getAndUpdate returns the list before removal, so this search finds exactly the
                // event removed above, or null when there was none.
                if (pendingClose == null) {
                    AutoConnectLogger.logDebug(
                        "imagePreview pending active close miss " +
                            "target=${AutoConnectLogger.lastSixChars(target)} " +
                            "run=${AutoConnectLogger.lastSixChars(runId)} " +
                            "queue=${AutoConnectImagePreviewController.pendingEventsState.value.pendingActiveCloseSummary()}",
                    )
                }
                // The close step is kept after the open step: with open step 7, a hint of 5 or no
                // hint gives 8, while a hint of 10 stays 10.
                pendingClose?.let { event ->
                    val closeStepSeq = maxOf(event.stepSeqHint ?: (outcome.stepSeq + 1), outcome.stepSeq + 1)
                    AutoConnectLogger.logDebug(
                        "imagePreview consume pending active close " +
                            "target=${AutoConnectLogger.lastSixChars(target)} " +
                            "run=${AutoConnectLogger.lastSixChars(runId)} " +
                            "openStep=${outcome.stepSeq} closeStep=$closeStepSeq reason=${event.reason}",
                    )
                    AutoConnectImagePreviewController.requestClose(
                        AutoConnectImageCloseEvent(
                            targetUserId = target,
                            runId = runId,
                            stepSeq = closeStepSeq,
                        ),
                        event.reason,
                    )
                }
                // Set before navigating so the next emitted step waits for this preview to report
                // it has resumed.
                imagePreviewResumePending.value = true
                // This navigation has no default delay, unlike the skill screen in Start.
                navController.navigate(
                    ImageDetailRoute(
                        imageListJson = previewImageUrlsJson,
                        placeholderListJson = previewPlaceholderUrlsJson,
                        initialPage = preview.initialPage,
                        autoConnectTargetUserId = target,
                        autoConnectRunId = runId,
                        autoConnectOpenStepSeq = outcome.stepSeq,
                    )
                )
            }

            is AutoConnectAction.LocateMoment -> {
                // Highlights are cleared first, so a stale moment highlight is removed even when
                // the lookup below fails.
                clearAutoConnectHighlights(previewMomentState, previewTargetState)
                val target = autoConnectState.value.targetUserId
                    ?: targetUserIdState.value
                    ?: return
                // Each missing piece (target, feed, index, list state) ends the step before the
                // new highlight is set.
                val feed = discoverViewModel.getLatestUserSharedFeed(target) ?: return
                val moments = discoverViewModel.observeMoments(target).value ?: emptyList()
                // The index is computed against the feed and current moments, so it is the item
                // position in the lazy list, not the moment's position among moments.
                val momentIndex =
                    AutoConnectFeedPositions.momentIndexInFeed(feed, moments, action.momentId) ?: return
                val listState = lazyListStates[target] ?: return
                // The moment is highlighted before the scroll starts and stays highlighted if the
                // scroll times out.
                previewMomentState.value = action.momentId
                // Launched so emit does not wait for the scroll; the pager page is passed only for
                // the timeout log.
                scope.launch {
                    openMomentAtIndex(
                        outcome = outcome,
                        target = target,
                        action = action,
                        listState = listState,
                        itemIndex = momentIndex,
                        initialIndex = initialIndex,
                    )
                }
            }

            is AutoConnectAction.OpenDemand -> {
                // OpenDemand only sets the demand target; Refresh is what clears it again.
                val target = autoConnectState.value.targetUserId
                    ?: targetUserIdState.value
                    ?: return
                val demand = discoverViewModel.getUserDemandStateFlow(target).value
                // A demand whose snapshot id differs from the action's leaves the current demand
                // target untouched.
                if (demand?.snapshotId == action.demandSnapshotId) {
                    demandTargetState.value = target
                }
            }

            else -> Unit
        }
    }
}
