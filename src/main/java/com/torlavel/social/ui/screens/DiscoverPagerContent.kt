/*
 * Renders one slot of the Discover user pager. It maps the pager index onto the loaded feed list
 * and picks one of three results: a background-only placeholder, a full user feed page with an
 * auto-connect dock, or a countdown page past the end of the feeds. The class keeps no state of
 * its own. invoke reads the caller's Compose states during composition and writes to the mutable
 * ones from click callbacks, so every page sees the same highlight, chrome, expansion and dialog
 * flags. The auto-connect session state, a per-user terminal suggestion and the skill-close pacing
 * gate together decide which thought text and connecting chrome the dock shows.
 */
package com.torlavel.social.ui.screens

import app.social.model.AgentConfig
import android.content.Context
import android.os.SystemClock
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.autoconnect.AutoConnectSessionStore
import com.torlavel.social.autoconnect.AutoConnectSkillClosePacingGate
import com.torlavel.social.autoconnect.AutoConnectTerminalKind
import com.torlavel.social.autoconnect.DiscoverAutoConnectSessionState
import com.torlavel.social.autoconnect.DiscoverAutoConnectTerminalSuggestion
import com.torlavel.social.theme.RecommendBackground
import com.torlavel.social.ui.components.ContextualToastHost
import com.torlavel.social.ui.components.autoconnect.rememberAutoConnectLiquidGlassBackdropState
import com.torlavel.social.ui.screens.discover.CountdownPage
import com.torlavel.social.ui.screens.discover.DiscoverAutoConnectDock
import com.torlavel.social.ui.screens.discover.DiscoverAutoConnectEntryState
import com.torlavel.social.ui.screens.discover.DiscoverRecommendReasonConfig
import com.torlavel.social.ui.screens.discover.DiscoverUserFeedPage
import com.torlavel.social.viewmodel.discover.DiscoverViewModel
import com.torlavel.social.viewmodel.discover.UserFeedsState
import com.torlavel.social.viewmodel.discover.mergeIntoFeed
import kotlin.math.absoluteValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import app.compose.modifier.LayoutMeasureTagger
import com.torlavel.social.autoconnect.DiscoverAutoConnectStopReason

/**
 * The MutableState fields belong to the caller and are only written here from callbacks, so a
 * change made on one page shows on any page that reads the same state. listStates is a shared
 * cache keyed by user id, which keeps a page's scroll position after the page leaves composition.
 */
internal class DiscoverPagerContent(
    private val pagerState: PagerState,
    private val discoverPageShape: RoundedCornerShape,
    private val autoConnectTerminalSuggestion: DiscoverAutoConnectTerminalSuggestion?,
    private val navController: NavController,
    private val viewModel: DiscoverViewModel,
    private val feedsState: State<UserFeedsState>,
    private val realCount: State<Int>,
    private val currentAgentConfig: State<AgentConfig?>,
    private val prewarmAdjacentPageIndex: MutableState<Int?>,
    private val visibleAdjacentPageIndex: MutableState<Int?>,
    private val listStates: MutableMap<String, LazyListState>,
    private val autoConnectHighlightedMomentId: MutableState<String?>,
    private val autoConnectSessionState: State<DiscoverAutoConnectSessionState>,
    private val autoConnectHighlightedSkillId: MutableState<String?>,
    private val autoConnectSelectedMomentTopClearancePx: Int,
    private val autoConnectSkillClosePacingGate: State<AutoConnectSkillClosePacingGate?>,
    private val autoConnectChromeStartingUserId: MutableState<String?>,
    private val autoConnectAlreadyExploredPromptUserId: MutableState<String?>,
    private val onChatClick: (String, () -> Unit) -> Unit,
    private val demandCardExpandedUserId: MutableState<String?>,
    private val discoverMomentTextExpandedIds: State<Set<String>>,
    private val isDiscoverTabEntrySettled: MutableState<Boolean>,
    private val autoConnectPendingTerminalTargetUserId: String?,
    private val autoConnectChromeHasEnteredSession: MutableState<Boolean>,
    private val recommendReasonVisibilityGate: DiscoverRecommendReasonConfig,
    private val socialMainViewModel: SocialMainViewModel,
    private val recommendReasonVisibleUserId: MutableState<String?>,
    private val selectedUserId: MutableState<String?>,
    private val isShowUserReportDialog: MutableState<Boolean>,
    private val bottomScrimBrush: Brush,
    private val bottomScrimShape: RoundedCornerShape,
    private val chatBarBoundsInWindow: MutableState<Rect?>,
    private val animationTrigger: MutableState<String?>,
    private val coroutineScope: CoroutineScope,
    private val publishAdmissionJob: MutableState<Job?>,
    private val showPublishGuide: MutableState<Boolean>,
    private val context: Context
) {
    // Places a page relative to the pager. Only Offscreen pages take the cheap background-only
    // path, and Current is the role checked first.
    private enum class PageRole { Current, VisibleAdjacent, PrewarmAdjacent, Offscreen }

    // Composes one pager slot, with checks in a fixed order. A removal in progress composes
    // nothing. A page away from the viewport gets only a clipped background. A null merged feed
    // composes nothing. An index past the feed list gets the countdown page.
    @Composable
    fun invoke(page: PagerScope, pageIndex: Int) {
        // While feeds are being removed, nothing is composed, so no page indexes into userFeeds
        // during that state.
        if (feedsState.value.isRemoving) {
            return
        }
        // The pager index wraps onto the real feed count. For example, pageIndex 7 with realCount
        // 5 gives slot 2. A slot at or beyond userFeeds.size falls through to the countdown page.
        val intValue = pageIndex % realCount.value

        if (intValue < feedsState.value.userFeeds.size) {
            val userFeedUiModel = feedsState.value.userFeeds[intValue]
            val targetUserId: String = userFeedUiModel.userProfile.userID
            val agentConfig = currentAgentConfig.value
            val primaryColorArray = agentConfig?.color?.uiColor
            val agentAvatarUrl = agentConfig?.avatarUrl ?: ""
            // derivedStateOf limits recomposition to actual role changes rather than every pager
            // state change. Because currentPage is tested first, a page that is current and also
            // named as an adjacent index counts as Current. A null adjacent index never equals an
            // Int page.
            val pageRole = remember(pagerState, pageIndex) {
                derivedStateOf {
                    when (pageIndex) {
                        pagerState.currentPage -> PageRole.Current
                        visibleAdjacentPageIndex.value -> PageRole.VisibleAdjacent
                        prewarmAdjacentPageIndex.value -> PageRole.PrewarmAdjacent
                        else -> PageRole.Offscreen
                    }
                }
            }
            // Kept without keys because it only reads through the remembered pageRole, which is
            // already keyed on the pager and index.
            val isPageNearViewport = remember {
                derivedStateOf {
                    pageRole.value != PageRole.Offscreen
                }
            }
            if (!isPageNearViewport.value) {
                // Pages far from the viewport only draw the page background.
                Box(
                    Modifier
                        .fillMaxSize()
                        .graphicsLayer(
                            remember<GraphicsLayerScope.() -> Unit>(pagerState, pageIndex, discoverPageShape) {
                                {
                                    // Distance in pages from this page to the settled position.
                                    // For example, currentPage 3, pageIndex 4 and fraction 0.25
                                    // give |-1 + 0.25| = 0.75. The rounded shape clips only while
                                    // the page is displaced, so a settled page at offset 0 draws
                                    // unclipped.
                                    val pageOffset = ((pagerState.currentPage - pageIndex) +
                                            pagerState.currentPageOffsetFraction).absoluteValue
                                    shape = discoverPageShape
                                    clip = pageOffset > 0f
                                }
                            }
                        )
                        .background(RecommendBackground)
                )
                // Returning here skips the shared state flow, moments, list state and dock, so far
                // pages create none of them.
                return
            }
            // True only for the current page. It gates the active state-flow read, the chat bar
            // bounds callback and the toast host.
            val shouldAnimateInPager = remember {
                derivedStateOf {
                    pagerState.currentPage == pageIndex
                }
            }
            // Keyed on the feed model as well as the user id, so a replaced model for the same
            // user fetches the flow again.
            val sharedStateFlow = remember(targetUserId, userFeedUiModel) {
                viewModel.getUserSharedStateFlow(targetUserId)
            }
            // Reads the user's shared state, passing whether this page is current and a tag
            // string.
            val feedUiState = rememberActiveStateFlowValue(
                sharedStateFlow,
                shouldAnimateInPager.value,
                "Discover/Pager/SharedStateRead"
            )
            // Combines the list entry with the per-user state; when the result is null, nothing
            // more is composed for this slot.
            val mergedUserFeed = mergeIntoFeed(userFeedUiModel, feedUiState)
            if (mergedUserFeed == null) {
                return
            }
            // getOrPut reuses the stored LazyListState for this user and creates one at item 0,
            // offset 0 the first time. That way, paging away and back keeps the scroll position.
            val listState = remember(targetUserId) {
                listStates.getOrPut(targetUserId) {
                    LazyListState(0, 0)
                }
            }
            val toastManager = remember(targetUserId) {
                viewModel.getToastManagerForUser(targetUserId)
            }
            val momentsFlow = remember(targetUserId) {
                viewModel.observeMoments(targetUserId)
            }
            // A terminal suggestion applies only on the page of its target user; every other page
            // treats it as absent.
            val terminalSuggestion =
                autoConnectTerminalSuggestion?.takeIf { it.targetUserId == targetUserId }
            // A "Like" terminal points at a moment; fall back to the highlighted one when it has none.
            val terminalMomentId = terminalSuggestion
                ?.takeIf { it.kind == AutoConnectTerminalKind.Like }
                ?.let { likeSuggestion ->
                    likeSuggestion.momentId?.takeIf { it.isNotBlank() }
                        ?: autoConnectHighlightedMomentId.value
                }
            // The moments flow is collected as Compose state only when a Like terminal has a
            // moment id to scroll to. Otherwise its current value is read directly.
            val shouldCollectMoments =
                terminalSuggestion?.kind == AutoConnectTerminalKind.Like && terminalMomentId != null
            val userMoments = if (shouldCollectMoments) {
                momentsFlow.collectAsState().value
            } else {
                momentsFlow.value
            }
            val highlightedMomentId = autoConnectHighlightedMomentId.value
            // Session highlights show only while a session is active and no terminal suggestion
            // covers this page; the skill highlight below follows the same rule.
            val selectedMomentId =
                if (terminalSuggestion == null && autoConnectSessionState.value.isActive) highlightedMomentId else null
            val highlightedSkillId = autoConnectHighlightedSkillId.value
            val selectedSkillId =
                if (terminalSuggestion == null && autoConnectSessionState.value.isActive) highlightedSkillId else null
            // The effect re-runs when the terminal, its moment id or the moment list changes, so a
            // moment that appears in the list later still gets scrolled to.
            LaunchedEffect(targetUserId, terminalSuggestion, terminalMomentId, userMoments) {
                if (terminalSuggestion == null || terminalMomentId == null) {
                    return@LaunchedEffect
                }
                // orEmpty turns a null list into an empty one. A moment id not found in the list
                // leaves the scroll and highlights untouched.
                val momentIndex = userMoments.orEmpty().indexOfFirst { it.momentId == terminalMomentId }
                if (momentIndex < 0) {
                    return@LaunchedEffect
                }
                // The +1 accounts for one item ahead of the moments in the list, and the negative
                // offset leaves autoConnectSelectedMomentTopClearancePx of space above it. For
                // example, moment index 2 scrolls to item 3.
                listState.animateScrollToItem(momentIndex + 1, -autoConnectSelectedMomentTopClearancePx)
                // After the scroll finishes, the skill highlight is cleared and the terminal
                // moment becomes the only highlighted item.
                autoConnectHighlightedSkillId.value = null
                autoConnectHighlightedMomentId.value = terminalMomentId
            }
            // The pacing gate counts only when it matches this user and the run id of the current
            // controller state.
            val currentGate = autoConnectSkillClosePacingGate.value
                ?.takeIf { gate ->
                    gate.matches(targetUserId, autoConnectSessionState.value.controllerState.runId)
                }
            val runId = autoConnectSessionState.value.controllerState.runId
            // A stored chat accept route for this user and run lets skill-close pacing continue
            // after the session stops being active.
            val hasReusableChat = AutoConnectSessionStore.findChatAcceptRoute(targetUserId, runId) != null
            val isPacingSkillClose =
                currentGate != null && (autoConnectSessionState.value.isActive || hasReusableChat)
            // Connecting chrome shows for an active session, a paced skill close, or the user
            // whose chrome is starting. In each case it requires that no terminal suggestion
            // targets this page.
            val showConnectingChrome =
                (autoConnectSessionState.value.isActive ||
                        isPacingSkillClose ||
                        autoConnectChromeStartingUserId.value == targetUserId) &&
                        autoConnectTerminalSuggestion.let { terminalSuggestion == null }
            // The gated thought text appears only once elapsedRealtime reaches the gate's
            // thoughtVisibleAtElapsedMs, and only when the gate matched and the text is not blank.
            val canonicalThoughtText =
                autoConnectSessionState.value.controllerState.thinkingText?.takeIf { canonicalText ->
                    currentGate != null && SystemClock.elapsedRealtime() >=
                            currentGate.thoughtVisibleAtElapsedMs && canonicalText.isNotBlank()
                }
            val activeThoughtText =
                autoConnectSessionState.value.controllerState.thinkingText?.takeIf { activeText ->
                    autoConnectSessionState.value.isActive && activeText.isNotBlank()
                }
            // A completed thought belongs to the last finished run. It shows only when no session
            // is active, the finished session targeted this user and no terminal suggestion is
            // present.
            val completedThoughtText =
                autoConnectSessionState.value.controllerState.thinkingText?.takeIf { completedText ->
                    !autoConnectSessionState.value.isActive &&
                            autoConnectSessionState.value.controllerState.lastCompletedRunId != null &&
                            autoConnectSessionState.value.targetUserId == targetUserId &&
                            terminalSuggestion == null &&
                            completedText.isNotBlank()
                }
            val showCompletedThought = completedThoughtText != null
            // The prompt appears only for the user recorded in
            // autoConnectAlreadyExploredPromptUserId, and only with no connecting chrome and no
            // terminal. Its pronoun depends on whether gender equals 1.
            val alreadyExploredText =
                ("已经带你看过" + (if (mergedUserFeed.userProfile.gender == 1) "他" else "她") +
                        "啦，同一个人只探索一次哦～").takeIf {
                    autoConnectAlreadyExploredPromptUserId.value == targetUserId &&
                            !showConnectingChrome &&
                            terminalSuggestion == null
                }
            // Precedence for the dock's thought text is gated thought, active thought, completed
            // thought, the terminal suggestion's own text, then the already-explored prompt. The
            // first non-null value wins.
            val thoughtText2: String? =
                canonicalThoughtText
                    ?: activeThoughtText
                    ?: completedThoughtText
                    ?: terminalSuggestion?.thinkingText
                    ?: alreadyExploredText
            val showAlreadyExplored = alreadyExploredText != null
            // Declared var because the idle case below replaces this value.
            var showThought = !thoughtText2.isNullOrBlank()
            // The dot also shows for a terminal suggestion or a completed thought, even when the
            // connecting chrome itself is hidden.
            val showConnectingDot =
                showConnectingChrome ||
                        terminalSuggestion != null ||
                        showCompletedThought ||
                        autoConnectChromeStartingUserId.value == targetUserId
            val backdropState = rememberAutoConnectLiquidGlassBackdropState()
            val pageModifier = Modifier
                .fillMaxSize()
                .graphicsLayer(
                    remember<GraphicsLayerScope.() -> Unit>(pagerState, pageIndex, discoverPageShape) {
                        {
                            val pageOffset = ((pagerState.currentPage - pageIndex) +
                                    pagerState.currentPageOffsetFraction).absoluteValue
                            shape = discoverPageShape
                            clip = pageOffset > 0f
                        }
                    }
                )
                .background(RecommendBackground)
            // The same clipped background used for far pages wraps the full page content here.
            Box(pageModifier) {
                val contentModifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = 5.dp)
                // Registers the content modifier under a measure tag name through
                // LayoutMeasureTagger.
                with(LayoutMeasureTagger) { contentModifier.checkModifierName("Discover/Pager/PageContentMeasure") }
                // Expanding stores this user as the expanded one and collapsing clears it, so at
                // most one user's demand card is marked expanded at a time.
                val onDemandExpandedChange = remember(demandCardExpandedUserId, targetUserId) {
                    { expanded: Boolean ->
                        demandCardExpandedUserId.value = if (expanded) targetUserId else null
                    }
                }
                // Arguments are positional. The moment text toggle asks the view model to expand a
                // moment exactly when its id is not yet in the expanded set.
                DiscoverUserFeedPage(
                    contentModifier,
                    navController,
                    listState,
                    viewModel,
                    mergedUserFeed,
                    discoverMomentTextExpandedIds.value,
                    { momentId: String ->
                        viewModel.setMomentTextExpandId(momentId, momentId !in discoverMomentTextExpandedIds.value)
                    },
                    onChatClick,
                    pagerState,
                    pageIndex,
                    demandCardExpandedUserId.value == targetUserId,
                    selectedMomentId,
                    terminalMomentId,
                    terminalSuggestion != null || showCompletedThought,
                    selectedSkillId,
                    primaryColorArray,
                    !isDiscoverTabEntrySettled.value,
                    {
                        // Starting auto-connect from the page works only when idle, meaning no
                        // terminal and no active session. It clears both highlights, resets the
                        // entered flag, marks this user as starting, hides the reason, and reports
                        // whether the list sits exactly at its top.
                        if (terminalSuggestion == null && !autoConnectSessionState.value.isActive) {
                            autoConnectHighlightedMomentId.value = null
                            autoConnectHighlightedSkillId.value = null
                            autoConnectChromeHasEnteredSession.value = false
                            autoConnectChromeStartingUserId.value = targetUserId
                            recommendReasonVisibleUserId.value = null
                            viewModel.onAutoConnectEntryClick(
                                targetUserId,
                                userFeedUiModel.autoConnectBatchId.orEmpty(),
                                listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset == 0
                            )
                        }
                    },
                    onDemandExpandedChange,
                    {
                        // Records whose report dialog to show before raising the dialog flag.
                        selectedUserId.value = userFeedUiModel.userProfile.userID
                        isShowUserReportDialog.value = true
                    }
                )
                // A fixed 96dp scrim at the bottom, drawn behind the dock that follows it.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter)
                        .height(96.dp)
                        .background(bottomScrimBrush, bottomScrimShape)
                )
                val isAddFriendTerminal = terminalSuggestion?.kind == AutoConnectTerminalKind.AddFriend
                // While the guide prompt flag is set, every page shows the guide text in place of
                // its recommendation reason.
                val hintContent = if (feedsState.value.showAutoConnectGuidePrompt) {
                    "👇 试试点击我的头像，开启探索模式"
                } else {
                    userFeedUiModel.recReason
                }
                val dockModifier = Modifier.align(Alignment.BottomCenter)
                with(LayoutMeasureTagger) { dockModifier.checkModifierName("Discover/Pager/DockMeasure") }
                // A blank or whitespace-only batch id becomes null. The entry is enabled only with
                // canAutoConnect and a non-null id.
                val batchId = userFeedUiModel.autoConnectBatchId?.trim()?.takeIf { it.isNotEmpty() }
                val autoConnectEntryState = DiscoverAutoConnectEntryState(
                    userFeedUiModel.canAutoConnect && batchId != null,
                    batchId
                )
                // Without any auto-connect chrome, the thought bubble shows the explored prompt or the visible reason.
                if (!showConnectingChrome && terminalSuggestion == null && !showCompletedThought) {
                    // In this idle case, the thought text is dropped unless the explored prompt
                    // exists or this user's reason is marked visible and non-blank.
                    showThought = showAlreadyExplored ||
                            (recommendReasonVisibleUserId.value == targetUserId && !hintContent.isNullOrBlank())
                }
                val gender = mergedUserFeed.userProfile.gender
                val hasUsedRequestUpdate = feedsState.value.hasUsedRequestUpdate
                val hasAdded = mergedUserFeed.hasAdded
                val relationStage = mergedUserFeed.relationStage
                val addedAddressBook = mergedUserFeed.addedAddressBook
                val animationTriggerValue = animationTrigger.value
                val feedUserId = userFeedUiModel.userProfile.userID
                // Created only when a terminal suggestion targets this page, and null otherwise.
                // It clears the local chrome and highlight states, then hands the same states to
                // dismissAutoConnectTerminalSuggestion with the reason tag
                // "dock_terminal_dismiss".
                val onTerminalDismiss: (() -> Unit)? = if (terminalSuggestion != null) {
                    {
                        autoConnectChromeStartingUserId.value = null
                        autoConnectChromeHasEnteredSession.value = false
                        autoConnectHighlightedMomentId.value = null
                        autoConnectHighlightedSkillId.value = null
                        recommendReasonVisibleUserId.value = null
                        dismissAutoConnectTerminalSuggestion(
                            autoConnectChromeStartingUserId,
                            autoConnectChromeHasEnteredSession,
                            autoConnectHighlightedMomentId,
                            autoConnectHighlightedSkillId,
                            recommendReasonVisibleUserId,
                            autoConnectSessionState,
                            socialMainViewModel,
                            recommendReasonVisibilityGate,
                            viewModel,
                            autoConnectPendingTerminalTargetUserId,
                            "dock_terminal_dismiss"
                        )
                    }
                } else {
                    null
                }
                // Only the current page reports chat bar bounds, so adjacent pages never overwrite
                // chatBarBoundsInWindow.
                val onChatBarBoundsChanged = if (shouldAnimateInPager.value) {
                    remember(chatBarBoundsInWindow) {
                        { bounds: Rect ->
                            chatBarBoundsInWindow.value = bounds
                        }
                    }
                } else {
                    null
                }
                // The trailing lambdas are, in order: entry, add to address book, terminal
                // dismiss, stop, chat, terminal action, bounds change and urge update.
                DiscoverAutoConnectDock(
                    dockModifier,
                    autoConnectEntryState,
                    hintContent,
                    thoughtText2,
                    showConnectingDot,
                    showThought,
                    showConnectingDot,
                    showConnectingChrome,
                    true,
                    true,
                    isAddFriendTerminal,
                    "Discover chat entry",
                    "Discover add Tara button",
                    "Discover request update button",
                    gender,
                    agentAvatarUrl,
                    primaryColorArray,
                    backdropState,
                    hasUsedRequestUpdate,
                    hasAdded,
                    relationStage,
                    addedAddressBook,
                    animationTriggerValue,
                    feedUserId,
                    {
                        // Unlike the page's entry callback, this path has no idle check and leaves
                        // the highlights as they are. It also collapses the demand card and hides
                        // the reason before starting.
                        demandCardExpandedUserId.value = null
                        recommendReasonVisibleUserId.value = null
                        autoConnectChromeHasEnteredSession.value = false
                        autoConnectChromeStartingUserId.value = userFeedUiModel.userProfile.userID
                        viewModel.onAutoConnectEntryClick(
                            userFeedUiModel.userProfile.userID,
                            userFeedUiModel.autoConnectBatchId.orEmpty(),
                            listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset == 0
                        )
                    },
                    {
                        viewModel.addAddressBook(userFeedUiModel)
                    },
                    onTerminalDismiss,
                    {
                        // A manual stop goes to the view model first, then the chrome and both
                        // highlights are reset locally.
                        viewModel.stopActiveAutoConnect(DiscoverAutoConnectStopReason.Manual)
                        autoConnectChromeStartingUserId.value = null
                        autoConnectChromeHasEnteredSession.value = false
                        autoConnectHighlightedMomentId.value = null
                        autoConnectHighlightedSkillId.value = null
                    },
                    {
                        // The conversation detail action is passed as the continuation that
                        // onChatClick receives for this user.
                        onChatClick(userFeedUiModel.userProfile.userID) {
                            OpenConversationDetailAction(viewModel, mergedUserFeed, navController, demandCardExpandedUserId).invoke()
                        }
                    },
                    {
                        // An AddFriend terminal adds the merged feed to the address book. Any
                        // other terminal kind goes through onChatClick with an empty continuation.
                        if (isAddFriendTerminal) {
                            viewModel.addAddressBook(mergedUserFeed)
                        } else {
                            onChatClick(userFeedUiModel.userProfile.userID) {}
                        }
                    },
                    onChatBarBoundsChanged,
                    {
                        // Collapses any expanded demand card before asking for the user's update.
                        demandCardExpandedUserId.value = null
                        viewModel.onUrgeUpdate(userFeedUiModel)
                    }
                )
                // The toast host shows only on the current page, placed 100dp above the bottom so
                // it sits above the 96dp scrim.
                if (shouldAnimateInPager.value) {
                    ContextualToastHost(
                        toastManager,
                        Modifier
                            .align(Alignment.BottomCenter)
                            .padding(bottom = 100.dp)
                    )
                }
            }
        } else {
            // Slots past the loaded feeds show the countdown page, and its callback reloads feeds
            // through the view model.
            CountdownPage(navController, viewModel, { viewModel.loadFeeds() })
        }
    }
}
