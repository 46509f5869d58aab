package com.torlavel.social.ui.screens.taranet

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalTextToolbar
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.torlavel.social.R
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.debug.AiTestDebugHub
import com.torlavel.social.debug.AiTestTimelineRecorder
import com.torlavel.social.debug.AiTestVisualObservation
import com.torlavel.social.debug.AnalyticsSchema
import com.torlavel.social.debug.KeyboardPositionSnapshot
import com.torlavel.social.debug.MomentFeedPosition
import com.torlavel.social.model.MomentFeedFilter
import com.torlavel.social.model.MomentFeedLoadPhase
import com.torlavel.social.performance.PerformancePage
import com.torlavel.social.performance.PerformancePageContentObservation
import com.torlavel.social.performance.PerformancePageEffect
import com.torlavel.social.performance.PerformancePageViewModelFactory
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.CommonToastContent
import com.torlavel.social.ui.components.customConfirmationDialog
import com.torlavel.social.ui.components.resolveColors
import com.torlavel.social.ui.components.dialog.UserFeedbackContent
import com.torlavel.social.ui.components.dialog.commonBottomDialog
import com.torlavel.social.ui.navigation.APP_BOTTOM_NAVIGATION_HEIGHT
import com.torlavel.social.ui.navigation.DiscoverRoute
import com.torlavel.social.ui.navigation.navigateTo
import com.torlavel.social.ui.screens.taranet.moment.TaraNetMomentFeedTitleRow
import com.torlavel.social.ui.screens.taranet.moment.TaraNetRainbowRefreshBand
import com.torlavel.social.ui.screens.taranet.moment.TaraNetRefreshPhase
import com.torlavel.social.ui.semantics.closeButtonDescription
import com.torlavel.social.ui.semantics.stateSemantics
import com.torlavel.social.viewmodel.taranet.TaraNetMomentFeedViewModel
import com.torlavel.social.viewmodel.taranet.TaraNetUiEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

private val DefaultPadding = 16.dp
private val AvatarSize = 42.dp
private val SpacingMedium = 12.dp
private val SpacingSmall = 6.dp
private val taraAvatarColors = listOf(Color(0xFFE4A2F6), Color(0xFFF7A1B6))

@OptIn(ExperimentalLayoutApi::class, ExperimentalMaterial3Api::class)
@Composable
fun TaraNetScreen(
    navController: NavController,
    socialMainViewModel: SocialMainViewModel,
    viewModel: TaraNetMomentFeedViewModel = run {
        val owner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        val entry = owner as? NavBackStackEntry
        if (entry == null) {
            hiltViewModel<TaraNetMomentFeedViewModel>(owner)
        } else {
            // Back stack entries get a factory that tags the view model with the entry id
            val context = LocalContext.current
            val factory = remember(entry, context) {
                PerformancePageViewModelFactory(entry.id, HiltViewModelFactory.create(context, entry))
            }
            viewModel(
                modelClass = TaraNetMomentFeedViewModel::class,
                viewModelStoreOwner = entry,
                factory = factory,
                extras = entry.defaultViewModelCreationExtras,
            )
        }
    },
) {
    val uiState by viewModel.uiState.collectAsState()
    PerformancePageEffect(
        PerformancePage.BROUGHT_FEED,
        momentPageContentObservation = PerformancePageContentObservation(
            skeletonVisibleForPrimaryContent = uiState.cards.isEmpty() &&
                (uiState.loadPhase == MomentFeedLoadPhase.InitialLoading ||
                    uiState.loadPhase == MomentFeedLoadPhase.Refreshing ||
                    uiState.loadPhase == MomentFeedLoadPhase.LoadingMore),
            terminalStateVisibleForPrimaryContent = uiState.cards.isNotEmpty() ||
                uiState.loadPhase == MomentFeedLoadPhase.Content ||
                uiState.loadPhase == MomentFeedLoadPhase.Error,
            primaryContentRendered = uiState.cards.isNotEmpty(),
            fullScreenErrorVisibleForPrimaryContent = uiState.cards.isEmpty() &&
                uiState.loadPhase == MomentFeedLoadPhase.Error,
        ),
    )
    val appColdStart by socialMainViewModel.appColdStart.collectAsState()
    val currentAgentConfig by socialMainViewModel.currentAgentConfig.collectAsState()
    val uiThemeColor = currentAgentConfig?.color?.uiColor
    val currentTaraColors = remember(uiThemeColor) {
        resolveColors(currentAgentConfig?.color?.uiColor, defaultColors = taraAvatarColors)
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    val configuration = LocalConfiguration.current
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val textToolbar = LocalTextToolbar.current
    val isImeVisible = WindowInsets.isImeVisible
    val listState = rememberLazyListState()
    val isAiTestTimelineEnabled = AnalyticsSchema.isInternalBuild()
    val aiTestTimelineSession =
        if (isAiTestTimelineEnabled) AiTestTimelineRecorder.activeSession.collectAsState().value else null
    val isVisualObservationActive = AiTestVisualObservation.isActive(aiTestTimelineSession, isAiTestTimelineEnabled)
    val visualUserScrollSequence = if (isVisualObservationActive) remember { mutableIntStateOf(0) } else null
    val latestAiTestFeedPosition by rememberUpdatedState(
        MomentFeedPosition(listState.firstVisibleItemIndex, listState.firstVisibleItemScrollOffset),
    )
    var filterExpanded by remember { mutableStateOf(false) }
    var pendingFilterScrollReset by remember { mutableStateOf<MomentFeedFilter?>(null) }
    var settingsMomentId by remember { mutableStateOf<String?>(null) }
    var hideConfirmMomentId by remember { mutableStateOf<String?>(null) }
    val dialogSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val density = LocalDensity.current
    val hapticFeedback = LocalHapticFeedback.current
    var dispatchAnimationMomentIds by remember { mutableStateOf(emptySet<String>()) }
    var dispatchPanelEntryAnimationMomentIds by remember { mutableStateOf(emptySet<String>()) }
    val onDispatchAnimationFinished: (String) -> Unit = remember {
        { momentId ->
            if (momentId in dispatchAnimationMomentIds) {
                dispatchAnimationMomentIds = dispatchAnimationMomentIds - momentId
            }
        }
    }
    val onDispatchPanelEntryAnimationConsumed: (String) -> Unit = remember {
        { momentId ->
            if (momentId in dispatchPanelEntryAnimationMomentIds) {
                dispatchPanelEntryAnimationMomentIds = dispatchPanelEntryAnimationMomentIds - momentId
            }
        }
    }
    BackHandler {
        // Read before navigating, so the record reflects the toast state at the moment back was
        // pressed.
        val handled = isVisualObservationActive && uiState.showDesignToast
        navController.navigateTo(DiscoverRoute)
        if (handled) {
            AiTestTimelineRecorder.record("visual", "egg_back", "handled")
        }
    }
    if (isVisualObservationActive && uiState.showDesignToast) {
        LaunchedEffect(uiState.showDesignToast) {
            AiTestTimelineRecorder.record("visual", "egg_copy", "observed")
        }
    }
    // Available content width: the screen width minus both side paddings, the avatar, and the gap.
    // For example, 360 − 32 − 42 − 12 = 274 dp. It is floored at 0 on very narrow screens.
    val taraNetMomentContentWidth = remember(configuration.screenWidthDp) {
        maxOf(
            0.dp,
            configuration.screenWidthDp.dp - DefaultPadding * 2 - AvatarSize - SpacingMedium,
        )
    }
    val pullRefreshTriggerPx = with(density) { 70.dp.toPx() }
    val pullRefreshMaxPx = with(density) { 120.dp.toPx() }
    var refreshPullPx by remember { mutableStateOf(0f) }
    var hasTriggered by remember { mutableStateOf(false) }
    var isReleased by remember { mutableStateOf(false) }
    var refreshVisualPhase by remember { mutableStateOf(TaraNetRefreshPhase.Hidden) }
    var refreshStreamRestartKey by remember { mutableIntStateOf(0) }
    var refreshSquashFromPx by remember { mutableStateOf(0f) }
    val latestLoadPhase by rememberUpdatedState(uiState.loadPhase)
    val latestRetapUiState by rememberUpdatedState(uiState)
    val latestRefreshErrorMessage by rememberUpdatedState(uiState.errorMessage)
    val latestIsAppColdStart by rememberUpdatedState(appColdStart)
    val latestHasCachedCards by rememberUpdatedState(uiState.cards.isNotEmpty())
    // This is read straight from uiState, so a refresh started outside the gesture, such as an
    // auto refresh or a retap, also locks the pull.
    val immediateRefreshReached = uiState.loadPhase == MomentFeedLoadPhase.Refreshing
    val preserveRainbowCompressionDuringRefresh =
        refreshVisualPhase == TaraNetRefreshPhase.Squashing ||
            refreshVisualPhase == TaraNetRefreshPhase.Streaming
    // Squash and stream win over an active pull, so a new drag during a refresh can't switch the
    // band back to Pulling.
    var presentedRefreshPhase =
        if (refreshVisualPhase == TaraNetRefreshPhase.Squashing || refreshVisualPhase == TaraNetRefreshPhase.Streaming) {
            refreshVisualPhase
        } else if (refreshPullPx > 0f) {
            TaraNetRefreshPhase.Pulling
        } else {
            TaraNetRefreshPhase.Hidden
        }
    // On a first load with no cards the skeleton alone covers the loading, so the band is hidden
    // to avoid showing both at once.
    if (uiState.loadPhase == MomentFeedLoadPhase.InitialLoading && uiState.cards.isEmpty()) {
        presentedRefreshPhase = TaraNetRefreshPhase.Hidden
    }
    val isTimelineSkeletonVisible =
        uiState.loadPhase == MomentFeedLoadPhase.InitialLoading &&
            uiState.cards.isEmpty()
    val isTimelineRainbowVisible = presentedRefreshPhase != TaraNetRefreshPhase.Hidden
    val timelineVisibilitySnapshot =
        when {
            isTimelineSkeletonVisible && isTimelineRainbowVisible -> "overlap"
            isTimelineSkeletonVisible -> "skeleton"
            isTimelineRainbowVisible -> "rainbow"
            else -> "neither"
        }
    val timelineRefreshPhase =
        when (presentedRefreshPhase) {
            TaraNetRefreshPhase.Hidden -> "hidden"
            TaraNetRefreshPhase.Pulling -> "pulling"
            TaraNetRefreshPhase.Squashing -> "squashing"
            TaraNetRefreshPhase.Streaming -> "streaming"
        }
    // Order matters: skeleton, then a full-screen error with no cards, then content. The rainbow
    // counts as the surface only while squashing or streaming.
    val timelineLoadingSurface =
        when {
            isTimelineSkeletonVisible -> "skeleton"
            uiState.loadPhase == MomentFeedLoadPhase.Error && uiState.cards.isEmpty() -> "error"
            presentedRefreshPhase != TaraNetRefreshPhase.Squashing &&
                presentedRefreshPhase != TaraNetRefreshPhase.Streaming -> "content"
            else -> "rainbow"
        }
    LaunchedEffect(timelineLoadingSurface) {
        AiTestTimelineRecorder.record("moment_feed", "loading_surface", timelineLoadingSurface)
    }
    LaunchedEffect(presentedRefreshPhase) {
        AiTestTimelineRecorder.record("moment_feed", "refresh_phase", timelineRefreshPhase)
    }
    LaunchedEffect(timelineVisibilitySnapshot) {
        AiTestTimelineRecorder.record("moment_feed", "visibility_snapshot", timelineVisibilitySnapshot)
    }
    LaunchedEffect(isTimelineSkeletonVisible) {
        AiTestTimelineRecorder.record(
            "moment_feed",
            "skeleton_visible",
            if (isTimelineSkeletonVisible) "shown" else "hidden",
        )
    }
    LaunchedEffect(isTimelineRainbowVisible) {
        AiTestTimelineRecorder.record(
            "moment_feed",
            "rainbow_visible",
            if (isTimelineRainbowVisible) "shown" else "hidden",
        )
    }
    val timelineFilter =
        when (uiState.filter) {
            MomentFeedFilter.AddedTara -> "added"
            MomentFeedFilter.MutualTara -> "mutual"
        }
    val isTimelineAtTop by remember {
        derivedStateOf {
            listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset == 0
        }
    }
    LaunchedEffect(timelineFilter) {
        AiTestTimelineRecorder.record("moment_feed", "filter", timelineFilter)
    }
    LaunchedEffect(uiState.expandedDispatchMomentId != null) {
        AiTestTimelineRecorder.record(
            "moment_feed",
            "dispatch_panel",
            if (uiState.expandedDispatchMomentId != null) "open" else "closed",
        )
    }
    val expandedMomentId = uiState.expandedDispatchMomentId
    val timelineDispatchDraft =
        when {
            expandedMomentId == null -> "none"
            uiState.dispatchDraftByMomentId[expandedMomentId].isNullOrEmpty() -> "empty"
            else -> "non_empty"
        }
    LaunchedEffect(aiTestTimelineSession, timelineDispatchDraft) {
        if (aiTestTimelineSession != null) {
            AiTestTimelineRecorder.record("moment_feed", "dispatch_draft", timelineDispatchDraft)
        }
    }
    LaunchedEffect(settingsMomentId != null) {
        AiTestTimelineRecorder.record(
            "moment_feed",
            "more_sheet",
            if (settingsMomentId != null) "open" else "closed",
        )
    }
    LaunchedEffect(uiState.expandedMomentThreadIds.isNotEmpty()) {
        AiTestTimelineRecorder.record(
            "moment_feed",
            "thread_fold",
            if (uiState.expandedMomentThreadIds.isNotEmpty()) "expanded" else "collapsed",
        )
    }
    LaunchedEffect(isImeVisible) {
        AiTestTimelineRecorder.record("moment_feed", "keyboard", if (isImeVisible) "shown" else "hidden")
    }
    // The position is taken 300 ms after the keyboard shows or hides so that layout can settle
    // first. The hidden case compares against the snapshot from the shown case, and only within
    // the same session.
    LaunchedEffect(aiTestTimelineSession, isImeVisible) {
        val sessionId = aiTestTimelineSession
        if (sessionId == null) {
            // With no active session, both snapshots are cleared under the shared lock, so a later
            // session never compares against stale data.
            synchronized(AiTestDebugHub.sessionRecorder.lock) {
                AiTestDebugHub.sessionRecorder.current = null
                AiTestDebugHub.sessionRecorder.previous = null
            }
            return@LaunchedEffect
        }
        delay(300)
        val position = latestAiTestFeedPosition
        if (isImeVisible) {
            synchronized(AiTestDebugHub.sessionRecorder.lock) {
                AiTestDebugHub.sessionRecorder.previous =
                    KeyboardPositionSnapshot(sessionId, position)
            }
        } else {
            val before = synchronized(AiTestDebugHub.sessionRecorder.lock) {
                val snapshot = AiTestDebugHub.sessionRecorder.previous
                AiTestDebugHub.sessionRecorder.previous = null
                snapshot
            }
            if (before != null && before.sessionId == sessionId) {
                AiTestDebugHub.sessionRecorder.recorder.record(
                    "moment_feed",
                    "keyboard_position",
                    if (before.position == position) "retained" else "changed",
                )
            }
        }
    }
    LaunchedEffect(isTimelineAtTop) {
        AiTestTimelineRecorder.record("moment_feed", "scroll_position", if (isTimelineAtTop) "top" else "away")
    }
    val refreshPullOffset by animateDpAsState(
        targetValue = with(density) { refreshPullPx.toDp() },
        animationSpec =
            if (refreshVisualPhase == TaraNetRefreshPhase.Squashing) {
                // The offset only animates while squashing. In every other phase it follows the
                // finger with no delay, so dragging never lags.
                tween(durationMillis = 380, easing = FastOutSlowInEasing)
            } else {
                tween(durationMillis = 0)
            },
        label = "TaraNetRefreshPullOffset",
    )

    val onDispatchOutsideTap: () -> Unit = {
        textToolbar.hide()
        if (isImeVisible) {
            focusManager.clearFocus()
            keyboardController?.hide()
        } else {
            viewModel.dismissDispatchPanelFromUi()
        }
    }
    val latestExpandedDispatchMomentId by rememberUpdatedState(uiState.expandedDispatchMomentId)
    val latestOnDispatchOutsideTap by rememberUpdatedState(onDispatchOutsideTap)
    // An open dispatch panel swallows the first tap elsewhere and only closes itself
    val canPerformNonDispatchInteraction: () -> Boolean = remember {
        {
            if (latestExpandedDispatchMomentId != null) {
                latestOnDispatchOutsideTap()
                false
            } else {
                true
            }
        }
    }

    // The connection captures these values when it is built, so it must be rebuilt whenever one of
    // them changes. Otherwise the callbacks would read stale phase or threshold values.
    val refreshNestedScrollConnection = remember(
        listState,
        pullRefreshTriggerPx,
        pullRefreshMaxPx,
        immediateRefreshReached,
        preserveRainbowCompressionDuringRefresh,
        visualUserScrollSequence,
    ) {
        object : NestedScrollConnection {
            override fun onPreScroll(
                available: Offset,
                source: NestedScrollSource,
            ): Offset {
                // Only finger drags move the pull offset or the rainbow; nested scrolls from a
                // fling (SideEffect) or another source pass straight through, so a settling fling
                // never starts a refresh.
                if (source != NestedScrollSource.UserInput) return Offset.Zero
                if (available != Offset.Zero) {
                    visualUserScrollSequence?.let { it.intValue = it.intValue + 1 }
                    viewModel.onRefreshUserScrolled()
                }
                // While the rainbow is squashing or streaming, or a refresh is already running,
                // the pull offset is frozen. Any movement marks the gesture as released, so the
                // rest of the drag cannot start a second pull.
                if (preserveRainbowCompressionDuringRefresh || immediateRefreshReached) {
                    if (available != Offset.Zero) {
                        isReleased = true
                    }
                    return Offset.Zero
                }
                // Once a gesture is marked released, it stays inert until onPreFling clears the
                // flag at the end of the drag.
                if (isReleased) return Offset.Zero
                // An upward drag first shrinks an open pull offset before the list scrolls. The
                // amount eaten is capped at the current offset, so refreshPullPx never goes below
                // zero: for example, a drag of -30 against a 20 px pull consumes only -20.
                if (available.y < 0f && refreshPullPx > 0f) {
                    val consumedY = available.y.coerceAtLeast(-refreshPullPx)
                    refreshPullPx += consumedY
                    return Offset(0f, consumedY)
                }
                return Offset.Zero
            }

            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource,
            ): Offset {
                if (source != NestedScrollSource.UserInput) return Offset.Zero
                // Any scroll from user input counts as user scrolling, even when the list consumed
                // all of it and nothing is left over.
                if (available != Offset.Zero || consumed != Offset.Zero) {
                    visualUserScrollSequence?.let { it.intValue = it.intValue + 1 }
                    viewModel.onRefreshUserScrolled()
                }
                // A downward overscroll during a refresh, or any list movement, marks the gesture
                // as released so it can't pile a new pull onto the rainbow.
                if (preserveRainbowCompressionDuringRefresh || immediateRefreshReached) {
                    if (available.y > 0f || consumed.y != 0f) {
                        isReleased = true
                    }
                    return Offset.Zero
                }
                if (isReleased) return Offset.Zero
                // The pull only grows when the list sits exactly at its top (index 0, offset 0)
                // and overscroll is left over. Otherwise the list keeps the drag.
                if (available.y > 0f &&
                    listState.firstVisibleItemIndex == 0 &&
                    listState.firstVisibleItemScrollOffset == 0
                ) {
                    val previous = refreshPullPx
                    // The offset is capped at pullRefreshMaxPx (120 dp). The returned consumption
                    // is the real delta after the cap, so past the cap the extra drag is handed
                    // back unconsumed.
                    val next = (refreshPullPx + available.y).coerceAtMost(pullRefreshMaxPx)
                    refreshPullPx = next
                    // The haptic tick fires once per gesture, on the frame the pull first crosses
                    // 70 dp. hasTriggered stops a repeat when the finger wobbles around the
                    // threshold.
                    if (!hasTriggered && previous < pullRefreshTriggerPx && next >= pullRefreshTriggerPx) {
                        hasTriggered = true
                        hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                    }
                    return Offset(0f, refreshPullPx - previous)
                }
                return Offset.Zero
            }

            /**
             * The fling marks the end of the drag, so all per-gesture state is settled here before
             * the fling velocity is handed out.
             */
            override suspend fun onPreFling(available: Velocity): Velocity {
                // A released gesture resets everything, and the refresh already in progress keeps
                // its rainbow phase.
                if (isReleased) {
                    isReleased = false
                    hasTriggered = false
                    refreshPullPx = 0f
                    refreshSquashFromPx = 0f
                    return Velocity.Zero
                }
                if (refreshPullPx > 0f) {
                    val crossedThreshold = refreshPullPx >= pullRefreshTriggerPx
                    val releasedOffsetPx = refreshPullPx
                    refreshPullPx = 0f
                    hasTriggered = false
                    // A refresh starts only if the pull reached the trigger and no squash or
                    // stream is already running. The squash animates down from the released
                    // offset; for example, letting go at 95 px squashes from 95 px.
                    if (crossedThreshold && !preserveRainbowCompressionDuringRefresh) {
                        refreshPullPx = 0f
                        refreshSquashFromPx = releasedOffsetPx.coerceAtLeast(0f)
                        refreshVisualPhase = TaraNetRefreshPhase.Squashing
                        // Bumping the key restarts the squash, then stream, then hide sequence in
                        // the LaunchedEffect keyed on it.
                        refreshStreamRestartKey += 1
                        viewModel.collapseDispatchPanel()
                        viewModel.onPullRefreshFromUi()
                    } else {
                        refreshSquashFromPx = 0f
                    }
                    // All vertical fling velocity is consumed after a pull, so releasing the pull
                    // doesn't also fling the list.
                    return Velocity(0f, available.y)
                }
                return Velocity.Zero
            }
        }
    }

    LaunchedEffect(refreshStreamRestartKey) {
        // Key 0 is the first composition, before any refresh was asked for, so no animation runs.
        if (refreshStreamRestartKey == 0) {
            return@LaunchedEffect
        }
        // 380 ms matches the squash tween on refreshPullOffset, so streaming starts as the squash
        // ends.
        delay(380)
        refreshVisualPhase = TaraNetRefreshPhase.Streaming
        // Streaming is shown for at least one second, even if the load finishes sooner. After that
        // it polls every 50 ms through the up-to-date load phase until the refresh leaves
        // Refreshing.
        delay(1000)
        while (latestLoadPhase == MomentFeedLoadPhase.Refreshing) {
            delay(50)
        }
        // The success haptic is skipped when the refresh ended with an error message.
        if (latestRefreshErrorMessage == null) {
            hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        }
        refreshVisualPhase = TaraNetRefreshPhase.Hidden
        refreshPullPx = 0f
        refreshSquashFromPx = 0f
    }

    DisposableEffect(lifecycleOwner) {
        val observer =
            LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    viewModel.onScreenResumed(latestIsAppColdStart)
                }
            }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // On leaving composition, the feed position is stored as `current`, so that coming back can
    // report whether the position was kept.
    DisposableEffect(aiTestTimelineSession) {
        onDispose {
            val sessionId = aiTestTimelineSession
            if (sessionId != null) {
                synchronized(AiTestDebugHub.sessionRecorder.lock) {
                    AiTestDebugHub.sessionRecorder.current =
                        KeyboardPositionSnapshot(sessionId, latestAiTestFeedPosition)
                }
            }
        }
    }

    // The return comparison waits until cards exist, plus 300 ms for layout. It takes the stored
    // snapshot and clears it in one locked step, so each return is reported once.
    LaunchedEffect(aiTestTimelineSession, uiState.cards.isNotEmpty()) {
        val sessionId = aiTestTimelineSession
        if (sessionId == null || uiState.cards.isEmpty()) {
            return@LaunchedEffect
        }
        delay(300)
        val position = latestAiTestFeedPosition
        val before = synchronized(AiTestDebugHub.sessionRecorder.lock) {
            val snapshot = AiTestDebugHub.sessionRecorder.current
            AiTestDebugHub.sessionRecorder.current = null
            snapshot
        }
        if (before != null && before.sessionId == sessionId) {
            AiTestDebugHub.sessionRecorder.recorder.record(
                "moment_feed",
                "return_position",
                if (before.position == position) "retained" else "changed",
            )
        }
    }
    // A filter change sets pendingFilterScrollReset first. The jump to the top happens only once
    // uiState.filter actually matches the pending filter, so the new list is what gets reset.
    LaunchedEffect(uiState.filter, pendingFilterScrollReset) {
        if (pendingFilterScrollReset == uiState.filter) {
            listState.requestScrollToItem(0)
            pendingFilterScrollReset = null
        }
    }
    // The dispatch panel is first restored from the parent's kept id. After that every change is
    // mirrored back to the parent, so the open panel survives this screen's view model being
    // rebuilt.
    LaunchedEffect(viewModel, socialMainViewModel) {
        viewModel.restoreDispatchPanelFromParent(socialMainViewModel.retainedTaraNetDispatchMomentId)
        viewModel.uiState
            .map { state -> state.expandedDispatchMomentId }
            .distinctUntilChanged()
            .collect { momentId -> socialMainViewModel.retainTaraNetDispatchMomentId(momentId) }
    }

    fun beginRefreshVisualTransition() {
        // With no cached cards there is no content for the rainbow to cover, so the visual step is
        // skipped.
        if (!latestHasCachedCards) return
        refreshSquashFromPx = refreshPullPx.coerceAtLeast(0f)
        refreshPullPx = 0f
        refreshVisualPhase = TaraNetRefreshPhase.Squashing
        refreshStreamRestartKey += 1
    }

    // Retapping the tab scrolls to the top when the list is away from it. When it is already at
    // the top it refreshes, unless a refresh is already running.
    LaunchedEffect(socialMainViewModel) {
        socialMainViewModel.taraNetTabRetapTokens.collect {
            filterExpanded = false
            if (listState.firstVisibleItemIndex != 0 || listState.firstVisibleItemScrollOffset != 0) {
                listState.animateScrollToItem(0)
            } else if (latestRetapUiState.loadPhase != MomentFeedLoadPhase.Refreshing) {
                beginRefreshVisualTransition()
                viewModel.onPullRefreshFromUi()
            }
        }
    }
    LaunchedEffect(uiState.scrollToTopToken) {
        // The view model decides whether this token is still unconsumed, so recomposing with the
        // same token doesn't scroll again.
        if (viewModel.consumeScrollToTopCommand(uiState.scrollToTopToken)) {
            listState.animateScrollToItem(0)
        }
    }
    LaunchedEffect(uiState.autoRefreshToken) {
        if (viewModel.consumeAutoRefreshVisual(uiState.autoRefreshToken)) {
            beginRefreshVisualTransition()
        }
    }
    LaunchedEffect(viewModel, navController) {
        val scope = this
        viewModel.uiEvents.collect { event ->
            when (event) {
                is TaraNetUiEvent.Navigate -> navController.navigate(event.route)
                is TaraNetUiEvent.DispatchSent -> {
                    hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                    dispatchAnimationMomentIds = dispatchAnimationMomentIds + event.momentId
                }
                is TaraNetUiEvent.ShowMessage -> scope.launch { socialMainViewModel.showToast(event.message) }
                else -> Unit
            }
        }
    }
    LaunchedEffect(uiState.showDesignToast) {
        if (uiState.showDesignToast) {
            hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
            AiTestTimelineRecorder.record("moment_feed", "design_toast_haptic", "performed")
            // The design toast dismisses itself after 4 s. Leaving composition or a change of the
            // flag cancels the wait.
            delay(4000)
            viewModel.dismissDesignToast()
        }
    }
    val feedThreadCount = remember(uiState.cards) { buildMomentThreads(uiState.cards).size }
    // The gate is "ready" when the last visible item is within 5 threads of the end, more pages
    // exist, and no load-more is running. For example, with 20 threads a last visible index of 14
    // or higher counts as near the end.
    val paginationGate by remember(feedThreadCount, uiState.hasMore, uiState.loadPhase) {
        derivedStateOf {
            val endVisibleItem = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            val nearEnd = endVisibleItem >= 0 && (feedThreadCount - 1 - endVisibleItem) <= 5
            when {
                !nearEnd -> "away"
                !uiState.hasMore -> "no_more"
                uiState.loadPhase == MomentFeedLoadPhase.LoadingMore -> "loading"
                else -> "ready"
            }
        }
    }
    // Load-more is asked for on each change to a ready gate or to the thread count. The view model
    // gets the last visible index and the thread count for its own check.
    LaunchedEffect(paginationGate, feedThreadCount, viewModel) {
        AiTestTimelineRecorder.record("moment_feed", "pagination_gate", paginationGate)
        if (paginationGate == "ready") {
            viewModel.onLoadMoreThresholdReachedFromUi(
                listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1,
                feedThreadCount,
            )
        }
    }

    LaunchedEffect(listState, paginationGate) {
        if (paginationGate == "no_more") {
            snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
                .distinctUntilChanged()
                .drop(1)
                .collect { }
        }
    }
    Scaffold(
        modifier = Modifier.stateSemantics("page:taranet"),
        containerColor = AppColors.TabContainerBackground,
    ) { innerPadding ->
        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(
                        bottom = if (isImeVisible) {
                            // While the keyboard is up, the bottom bar padding is dropped so the
                            // content sits right on the IME inset.
                            0.dp
                        } else {
                            innerPadding.calculateBottomPadding() + APP_BOTTOM_NAVIGATION_HEIGHT
                        },
                    ),
        ) {
            Column(modifier = Modifier.fillMaxSize()) {
                TaraNetMomentFeedTitleRow(
                    uiState.filter,
                    filterExpanded,
                    { expanded ->
                        if (canPerformNonDispatchInteraction()) {
                            // Every title-row action first checks the dispatch panel. An open
                            // panel turns the tap into closing the panel only.
                            filterExpanded = expanded
                        }
                    },
                    { filter ->
                        if (canPerformNonDispatchInteraction()) {
                            if (filter != uiState.filter) {
                                pendingFilterScrollReset = filter
                            }
                            viewModel.selectFilter(filter)
                        }
                    },
                    {
                        if (canPerformNonDispatchInteraction()) {
                            viewModel.openMomentComposer(navController)
                        }
                    },
                )
                Box(modifier = Modifier.weight(1f)) {
                    TaraNetMomentFeedList(
                        navController,
                        uiState,
                        listState,
                        taraNetMomentContentWidth,
                        refreshPullOffset,
                        refreshNestedScrollConnection,
                        visualUserScrollSequence?.intValue ?: 0,
                        currentTaraColors,
                        currentAgentConfig?.avatarUrl,
                        dispatchAnimationMomentIds,
                        onDispatchAnimationFinished,
                        dispatchPanelEntryAnimationMomentIds,
                        onDispatchPanelEntryAnimationConsumed,
                        { momentId -> viewModel.toggleMomentThread(momentId) },
                        { route -> navController.navigate(route) },
                        { momentId, draft -> viewModel.updateDispatchDraft(momentId, draft) },
                        { momentId, uris -> viewModel.pickDispatchImages(momentId, uris) },
                        { momentId, index -> viewModel.removeDispatchImage(momentId, index) },
                        onDispatchOutsideTap,
                        canPerformNonDispatchInteraction,
                        { momentId ->
                            textToolbar.hide()
                            // Tapping the dispatch button of the open moment closes its panel and
                            // the keyboard. Tapping any other moment opens its panel and flags the
                            // entry animation once.
                            if (uiState.expandedDispatchMomentId == momentId) {
                                focusManager.clearFocus()
                                keyboardController?.hide()
                                viewModel.collapseDispatchPanel()
                            } else {
                                dispatchPanelEntryAnimationMomentIds = dispatchPanelEntryAnimationMomentIds + momentId
                                viewModel.expandDispatchPanel(momentId)
                            }
                        },
                        { momentId -> viewModel.retryDispatchImageUpload(momentId) },
                        { momentId ->
                            hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                            // The send animation is flagged before the send call, so it starts
                            // right away rather than waiting on the request.
                            dispatchAnimationMomentIds = dispatchAnimationMomentIds + momentId
                            viewModel.sendDispatchReplyFromUi(
                                momentId,
                                uiState.dispatchDraftByMomentId[momentId].orEmpty(),
                                socialMainViewModel,
                            )
                        },
                        { momentId -> viewModel.reactToMoment(momentId, uiState.filter, socialMainViewModel) },
                        { momentId -> viewModel.hideReactionStateFromUi(momentId) },
                        { momentId -> viewModel.loadMoreReplies(momentId) },
                        { momentId -> settingsMomentId = momentId },
                    )
                    TaraNetRainbowRefreshBand(
                        phase = presentedRefreshPhase,
                        pullOffsetPx = refreshPullPx,
                        rainbowStartPx = refreshSquashFromPx,
                        patternTick = refreshStreamRestartKey,
                        modifier =
                            Modifier
                                .align(Alignment.TopCenter)
                                .semantics { },
                    )
                }
            }

            AnimatedVisibility(
                visible = uiState.showDesignToast,
                modifier =
                    Modifier
                        .align(Alignment.TopCenter)
                        .statusBarsPadding()
                        .padding(top = 8.dp),
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                CommonToastContent(
                    text = TaraNetDesignModeToastText,
                    modifier = Modifier.fillMaxWidth(0.92f),
                )
            }
        }
    }
    val momentId = settingsMomentId
    if (momentId != null) {
        commonBottomDialog(
            sheetState = dialogSheetState,
            dialogTitle = stringResource(R.string.my_profile_moment_setting),
            onDismissRequest = {
                settingsMomentId = null
            },
            horizontalPadding = 32.dp,
            bottomPadding = 16.dp,
            closeButtonContentDescription = closeButtonDescription(isAiTestTimelineEnabled),
            content = {
                UserFeedbackContent(
                    {
                        settingsMomentId = null
                    },
                    {
                        hideConfirmMomentId = momentId
                    },
                    {
                        viewModel.reportMomentFromUi(momentId)
                    },
                    true,
                )
            },
        )
    }
    hideConfirmMomentId?.let { hiddenMomentId ->
        customConfirmationDialog(
            onDismissRequest = { hideConfirmMomentId = null },
            title = "确认不再看Ta的状态更新？",
            confirmText = "确认",
            dismissText = "取消",
            onConfirm = {
                viewModel.hideAuthorUpdatesFromUi(hiddenMomentId)
                hideConfirmMomentId = null
            },
        )
    }
}
