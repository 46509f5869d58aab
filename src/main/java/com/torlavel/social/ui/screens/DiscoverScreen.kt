/*
 * Builds the Discover screen: a looping horizontal pager of recommended user feeds followed by one
 * extra trailing page, plus an auto-connect mode in which a session walks a target user's profile,
 * highlights a moment or skill and scrolls to it. DiscoverScreen collects state from
 * DiscoverViewModel and SocialMainViewModel and keeps screen-local MutableState holders. It passes
 * the same holder objects to the lifecycle helpers, the flow collectors and every pager page, so a
 * write from any of them is seen by all. LaunchedEffect blocks keyed on route, pager page and
 * session fields drive the side effects. UserInfoHeader stands apart: it is a card header that
 * shrinks as the LazyListState it is given scrolls.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import com.torlavel.social.ui.components.CustomConfirmationDialog
import com.torlavel.social.viewmodel.discover.UserFeedsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.android.basiclib.auth.UserManager
import com.torlavel.social.R
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.autoconnect.AutoConnectSessionStore
import com.torlavel.social.autoconnect.AutoConnectAction
import com.torlavel.social.autoconnect.AutoConnectStepOutcome
import com.torlavel.social.autoconnect.AutoConnectRippleKeys
import com.torlavel.social.autoconnect.AutoConnectSkillPickEvents
import com.torlavel.social.autoconnect.AutoConnectImagePreviewController
import com.torlavel.social.autoconnect.AutoConnectTerminalKind
import com.torlavel.social.autoconnect.DiscoverAutoConnectStopReason
import com.torlavel.social.autoconnect.AutoConnectFeedPositions
import com.torlavel.social.performance.PerformancePageContentObservation
import com.torlavel.social.performance.PerformanceFinalDestination
import com.torlavel.social.performance.PerformancePage
import com.torlavel.social.performance.PerformancePageEffect
import com.torlavel.social.performance.PerformancePageViewModelFactory
import com.torlavel.social.theme.DialogBackground
import com.torlavel.social.ui.components.PostGuideSheet
import com.torlavel.social.ui.components.TaraErrorWidget
import com.torlavel.social.ui.components.dialog.CommonBottomDialog
import com.torlavel.social.ui.components.dialog.UserFeedbackContent
import com.torlavel.social.ui.navigation.APP_BOTTOM_NAVIGATION_HEIGHT
import com.torlavel.social.ui.navigation.DiscoverRoute
import com.torlavel.social.ui.navigation.UpdateStatusGraph
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.torlavel.social.ui.screens.discover.AutoConnectOverlay
import com.torlavel.social.ui.screens.discover.DiscoverToChatGuide
import com.torlavel.social.ui.screens.discover.DiscoverGuideStep
import com.torlavel.social.ui.screens.discover.DiscoverImagePrewarmer
import com.torlavel.social.ui.screens.discover.DiscoverSlidingGuide
import com.torlavel.social.ui.screens.discover.DiscoverRecommendReasonConfig
import com.torlavel.social.ui.screens.discover.UserFeedSkeleton
import com.torlavel.social.ui.screens.discover.rememberAutoConnectContentRippleRenderEffect
import com.torlavel.social.ui.screens.discover.shouldShowDiscoverError
import com.torlavel.social.ui.screens.discover.shouldShowDiscoverSkeleton
import com.torlavel.social.ui.semantics.pageSemantics
import com.torlavel.social.utils.clearFocusOnPress
import com.torlavel.social.utils.navigateSafely
import com.torlavel.social.viewmodel.discover.DiscoverEvent
import com.torlavel.social.viewmodel.discover.DiscoverViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.lerp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.android.basiclib.utils.AppGlobals
import app.social.model.AgentConfig
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.resolveColors
import com.torlavel.social.ui.components.SkillCardContent
import com.torlavel.social.utils.ColorHelper
import com.torlavel.social.utils.GradientDirection
import com.torlavel.social.utils.combinedClickableWithoutDoubleClick
import com.torlavel.social.utils.glowingBorder
import app.social.model.SkillCard

/**
 * Also used, converted to pixels, as the avatar size when the next page's images are prewarmed.
 */
val AvatarSize = 54.dp
val AgentAvatarSize = 30.dp
const val DISCOVER_PAGER_SWIPE_SCALE_DEPTH = 0.12f
val FEED_USER_ROUNDED_RADIUS = 24.dp

/**
 * Besides spacing, this value converted to pixels is the skill-icon size passed to the image
 * prewarmer.
 */
val FEED_ITEM_SPACING = 20.dp

/**
 * 自动连接 Tara 引导对话框
 */
@Composable
fun AutoConnectGuideConfirmDialog(onDismissRequest: () -> Unit, onConfirm: () -> Unit) {
        // Tapping outside does not close the dialog, so it only closes through the
        // onDismissRequest or onConfirm callbacks as CustomConfirmationDialog invokes them.
        CustomConfirmationDialog(
            onDismissRequest = onDismissRequest,
            confirmButtonText = "开始",
            cancelButtonText = "取消",
            onConfirm = onConfirm,
            title = "让 Tara 带你探索 Ta？",
            content = "在该模式下，你的 Tara 会自动帮你浏览 Ta 的主页，探索你可能感兴趣的地方，并帮你提供合适的行动建议",
            dismissOnClickOutside = false
        )
}

fun readSearchInput(state: MutableState<String?>): String? = state.value

/**
 * Resets two holders: the String holder becomes null and the Boolean holder becomes false.
 * DiscoverScreen passes the auto-connect starting-user id and the has-entered-session flag here,
 * so after a call the starting chrome is no longer requested.
 */
fun clearAutoConnectChrome(
    searchText: MutableState<String?>,
    searchExpanded: MutableState<Boolean>
) {
    searchText.value = null
    searchExpanded.value = false
}

fun readSocialUiState(state: State<AgentConfig?>): AgentConfig? = state.value

fun readDiscoverUiModel(state: State<UserFeedsState>): UserFeedsState = state.value


/**
 * Screen-level composable. Page content, overlays and dialogs read the same remembered state
 * objects, so their order of declaration decides which effect writes first within a frame. It
 * shows a skeleton, an error widget or the pager depending on the feed state. Auto-connect state
 * comes from viewModel.autoConnectSessionState and is mirrored into local highlight and chrome
 * holders.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DiscoverScreen(
    navController: NavController,
    socialMainViewModel: SocialMainViewModel,
    viewModel: DiscoverViewModel = run {
        // The default value needs a ViewModelStoreOwner in composition; checkNotNull throws
        // IllegalStateException with this message when there is none.
        val owner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // When the owner is not a navigation back stack entry, the ViewModel comes from the plain
        // Hilt lookup on that owner.
        val backStackEntry = owner as? NavBackStackEntry
        if (backStackEntry == null) {
            hiltViewModel(owner)
        } else {
            val entryContext = LocalContext.current
            // Wraps the Hilt factory so page performance is tracked per back stack entry
            val factory = remember(backStackEntry, entryContext) {
                PerformancePageViewModelFactory(
                    backStackEntry.id,
                    HiltViewModelFactory(entryContext, backStackEntry)
                )
            }
            // Scoping the lookup to the back stack entry with a null key means one
            // DiscoverViewModel per entry, built by the wrapping factory on first request and
            // reused afterwards.
            viewModel(
                DiscoverViewModel::class,
                backStackEntry,
                null,
                factory,
                backStackEntry.defaultViewModelCreationExtras
            )
        }
    },
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    val haptic = LocalHapticFeedback.current
    val feedsState by viewModel.userFeedsState.collectAsState()
    // Reports load progress for the Discover page. The page counts as resolved once the ViewModel
    // flag is set, any feed exists or an error is present. A full-page error needs both no feeds
    // and an error. For example, 0 feeds with an error message gives resolved = true, hasContent =
    // false, hasFullPageError = true; 3 feeds with an error gives hasContent = true and no
    // full-page error.
    PerformancePageEffect(
        page = PerformancePage.DISCOVER,
        observation = PerformancePageContentObservation(
            isLoading = feedsState.isLoading,
            isResolved = viewModel.performanceInitialRecommendResolved ||
                feedsState.userFeeds.size > 0 ||
                feedsState.errorMessage != null,
            hasContent = feedsState.userFeeds.size > 0,
            hasFullPageError = feedsState.userFeeds.size == 0 &&
                feedsState.errorMessage != null
        ),
        finalDestination = PerformanceFinalDestination.DISCOVER,
    )
    // Read by the ON_RESUME observer further down to decide whether to reload feeds.
    val needsRefresh by viewModel.needsRefresh.collectAsState()
    val currentAgentConfig by socialMainViewModel.currentAgentConfig.collectAsState()
    val autoConnectSessionState = viewModel.autoConnectSessionState.collectAsState()
    // The mapped flow is remembered per SocialMainViewModel so it is not rebuilt on every
    // recomposition; distinctUntilChanged means only real route changes recompose, and the current
    // route is the starting value.
    val discoverCurrentRoute by remember(socialMainViewModel) {
        socialMainViewModel.uiState.map { it.currentRoute }.distinctUntilChanged()
    }.collectAsState(socialMainViewModel.uiState.value.currentRoute)
    // Pairs the user id with the avatar URL so either change updates the state, while effects that
    // care only about identity key on the first element.
    val currentUserIdentity by remember(socialMainViewModel) {
        socialMainViewModel.uiState
            .map { it.currentUserId to it.currentUserAvatarUrl }
            .distinctUntilChanged()
    }.collectAsState(
        socialMainViewModel.uiState.value.let { it.currentUserId to it.currentUserAvatarUrl }
    )
    // Holds the pending publish-admission job; the holder object itself is handed to the pager
    // pages, which can start a job here that this screen later cancels.
    val publishAdmissionJobState = remember { mutableStateOf<Job?>(null) }
    var publishAdmissionJob by publishAdmissionJobState
    val showPublishGuideState = remember { mutableStateOf(false) }
    var showPublishGuide by showPublishGuideState
    // A route change or a different logged-in user cancels any pending publish admission and hides
    // the publish guide; an avatar change alone does not, because only the user id is a key.
    LaunchedEffect(discoverCurrentRoute, currentUserIdentity.first) {
        publishAdmissionJob?.cancel()
        showPublishGuide = false
    }
    val publishAdmissionLifecycleOwner = LocalLifecycleOwner.current
    // ON_STOP cancels the admission job and hides the guide. On dispose the observer is removed
    // and the job cancelled, but showPublishGuide keeps its value.
    DisposableEffect(publishAdmissionLifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_STOP) {
                publishAdmissionJob?.cancel()
                showPublishGuide = false
            }
        }
        publishAdmissionLifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            publishAdmissionLifecycleOwner.lifecycle.removeObserver(observer)
            publishAdmissionJob?.cancel()
        }
    }
    // Reports each distinct current route together with the one before it. The previous route is
    // seeded from uiState, so the first call pairs that stored previous route with the current
    // route, and each later call uses the last route seen here.
    LaunchedEffect(socialMainViewModel, viewModel) {
        var previousRoute = socialMainViewModel.uiState.value.previousRoute
        socialMainViewModel.uiState.map { it.currentRoute }.distinctUntilChanged().collect { route ->
            viewModel.onRouteChanged(previousRoute, route)
            previousRoute = route
        }
    }
    // Composition-bound scope; coroutines launched in it (sheet hiding, list scrolling,
    // navigation) are cancelled when DiscoverScreen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    val selectedUserIdState = remember { mutableStateOf<String?>(null) }
    var selectedUserId by selectedUserIdState
    var isFirstShowSlidingGuide by rememberSaveable { mutableStateOf(false) }
    var isFirstShowChatGuide by rememberSaveable { mutableStateOf(false) }
    val animationTriggerState = remember { mutableStateOf<String?>(null) }
    var animationTrigger by animationTriggerState
    // Mirrors the ViewModel's animation trigger into a local holder that is passed by reference to
    // the pager pages.
    LaunchedEffect(Unit) {
        viewModel.animationTrigger.collect { animationTrigger = it }
    }

    val isShowUserReportDialogState = remember { mutableStateOf(false) }

    var isShowUserReportDialog by isShowUserReportDialogState
    val userFeedSheetState = rememberModalBottomSheetState()
    // The feedback sheet needs both the flag and a non-empty selected user id; with a null or
    // empty id it is not composed even if the flag is true.
    if (isShowUserReportDialog && !selectedUserId.isNullOrEmpty()) {
        CommonBottomDialog(
            userFeedSheetState,
            title = stringResource(R.string.common_feedback),
            onDismissRequest = { isShowUserReportDialog = false },
        ) {
            UserFeedbackContent(
                {
                    // The flag is cleared in invokeOnCompletion, so the sheet leaves composition
                    // only after hide() finishes or is cancelled, never in the middle of its hide
                    // animation.
                    coroutineScope.launch { userFeedSheetState.hide() }
                        .invokeOnCompletion { isShowUserReportDialog = false }
                },
                DiscoverNotInterestAction(coroutineScope, viewModel, userFeedSheetState, isShowUserReportDialogState, selectedUserIdState),
                DiscoverUserReportAction(coroutineScope, userFeedSheetState, isShowUserReportDialogState, selectedUserIdState, navController),
            )
        }
    }
    // The publish guide takes priority: while it is shown, the auto-connect confirm dialog is not
    // composed even if feedsState asks for it.
    if (showPublishGuide) {
        // Captured once when the guide enters composition; it becomes a new value only after the
        // guide has left composition and is shown again.
        val guideOwnerId = remember { UserManager.getUserId() }
        PostGuideSheet(
            {
                // Dismissal is honored only if the same user is still logged in, so a guide opened
                // for one account is not closed by callbacks after an account switch.
                if (UserManager.getUserId() == guideOwnerId) {
                    showPublishGuide = false
                }
            },
            {
                // Navigation to the status-update graph happens only when the guide is still
                // shown, the owner id is non-blank and matches the current user, the route is
                // Discover and the app is in the foreground. The guide is hidden first, then
                // navigation starts.
                val uiState = socialMainViewModel.uiState.value
                if (showPublishGuide && !guideOwnerId.isNullOrBlank() &&
                    UserManager.getUserId() == guideOwnerId
                ) {
                    val currentRoute = uiState.currentRoute
                    // Kotlin returns null for qualifiedName on local or anonymous classes; the
                    // null check below then treats the route as not Discover.
                    val discoverRouteName = DiscoverRoute::class.qualifiedName
                    // The route matches the exact qualified name or that name followed by "/" or
                    // "?". For example "x.DiscoverRoute?tab=1" matches, but "x.DiscoverRouteOther"
                    // does not, because the prefix must end at a separator.
                    val isOnDiscover = currentRoute != null && discoverRouteName != null &&
                        (currentRoute == discoverRouteName ||
                            currentRoute.startsWith("$discoverRouteName/") ||
                            currentRoute.startsWith("$discoverRouteName?"))
                    if (isOnDiscover && uiState.isAppInForeground) {
                        showPublishGuide = false
                        navController.navigateSafely(UpdateStatusGraph)
                    }
                }
            },
            currentUserIdentity.second ?: "",
        )
    } else if (feedsState.showAutoConnectGuideConfirm) {
        // Both buttons only notify the ViewModel; whether the dialog goes away depends on it
        // clearing showAutoConnectGuideConfirm in feedsState.
        AutoConnectGuideConfirmDialog(
            { viewModel.onAutoConnectGuideDismiss() },
            { viewModel.onAutoConnectGuideConfirmStart() },
        )
    }
    // Saveable, so an expanded demand card survives configuration changes; it is cleared when an
    // auto-connect step runs or when the chat guide opens a chat.
    val demandCardExpandedUserIdState = rememberSaveable { mutableStateOf<String?>(null) }
    var demandCardExpandedUserId by demandCardExpandedUserIdState
    // Highlight holders written by auto-connect step results and terminal suggestions; each step
    // result sets one and nulls the other, and terminal handling clears the skill when a moment is
    // chosen.
    val autoConnectHighlightedMomentId = remember { mutableStateOf<String?>(null) }
    val autoConnectHighlightedSkillId = remember { mutableStateOf<String?>(null) }
    // The terminal suggestion of the session, or null while there is none.
    val autoConnectTerminalSuggestion = autoConnectSessionState.value.terminalSuggestion
    // The pending terminal target is the suggestion's target when there is a suggestion. Otherwise
    // it is the session target, but only when the controller already has a terminal state. For
    // example, no suggestion, target "u1" and terminal == null gives null.
    val autoConnectPendingTerminalTargetUserId = autoConnectTerminalSuggestion?.targetUserId
        ?: autoConnectSessionState.value.targetUserId?.takeIf {
            autoConnectSessionState.value.controllerState.terminal != null
        }
    // These two holders drive the starting chrome: the overlay shows while the starting id equals
    // the current page's user and the session has not been entered yet.
    val autoConnectChromeStartingUserId = remember { mutableStateOf<String?>(null) }
    val autoConnectChromeHasEnteredSession = remember { mutableStateOf(false) }
    // Set from route visibility further down; while true, auto-connect step results are dropped
    // instead of applied to the UI.
    var autoConnectUiStepConsumptionPaused by remember { mutableStateOf(false) }
    // Fixed 500 ms idle time before a recommend reason appears; the context key only re-runs the
    // block, which always yields the same value.
    val recommendReasonIdleDelayMs = remember(context) { 500L }
    // Seeded with the last shown user id from SocialMainViewModel, which outlives this screen, so
    // a rebuilt screen does not show the reason again for that user.
    val recommendReasonVisibilityGate = remember(recommendReasonIdleDelayMs) {
        DiscoverRecommendReasonConfig(
            recommendReasonIdleDelayMs,
            lastShownUserId = socialMainViewModel.lastShownDiscoverRecommendReasonUserId
        )
    }
    // Id of the user whose recommend reason is showing now; null hides it. Cleared on every
    // settled page change and whenever auto-connect starts.
    val recommendReasonVisibleUserId = remember { mutableStateOf<String?>(null) }
    // A user for whom the already-explored prompt was shown; the recommend reason is not shown for
    // that user while this holds their id.
    val autoConnectAlreadyExploredPromptUserIdState = remember { mutableStateOf<String?>(null) }
    var autoConnectAlreadyExploredPromptUserId by autoConnectAlreadyExploredPromptUserIdState
    // Latest session value for long-running collectors, which would otherwise keep the session
    // captured when they started.
    val latestAutoConnectSessionStateForRoute by rememberUpdatedState(autoConnectSessionState.value)
    // Keeps SocialMainViewModel aware of whether the feedback sheet is open.
    LaunchedEffect(isShowUserReportDialog) {
        socialMainViewModel.setDiscoverUserReportDialog(isShowUserReportDialog)
    }
    // Each distinct route snapshot re-runs the shared auto-connect lifecycle handler with the
    // current holders; the session value is read through rememberUpdatedState so it is never
    // stale.
    LaunchedEffect(socialMainViewModel) {
        socialMainViewModel.uiState.map { it.toRouteSnapshot() }.distinctUntilChanged()
            .collect { routeVisible ->
                handleAutoConnectLifecycle(
                    viewModel,
                    autoConnectChromeStartingUserId,
                    autoConnectChromeHasEnteredSession,
                    autoConnectHighlightedMomentId,
                    autoConnectHighlightedSkillId,
                    autoConnectPendingTerminalTargetUserId,
                    autoConnectSessionState,
                    recommendReasonVisibilityGate,
                    socialMainViewModel,
                    recommendReasonVisibleUserId,
                    routeVisible,
                    latestAutoConnectSessionStateForRoute
                )
            }
    }
    // The same handler runs whenever a session field that marks progress changes: activity,
    // target, run ids, thinking text or the terminal suggestion. It passes the route snapshot read
    // at that moment.
    LaunchedEffect(
        autoConnectSessionState.value.isActive,
        autoConnectSessionState.value.targetUserId,
        autoConnectSessionState.value.controllerState.runId,
        autoConnectSessionState.value.controllerState.lastCompletedRunId,
        autoConnectSessionState.value.controllerState.thinkingText,
        autoConnectTerminalSuggestion,
    ) {
        handleAutoConnectLifecycle(
            viewModel,
            autoConnectChromeStartingUserId,
            autoConnectChromeHasEnteredSession,
            autoConnectHighlightedMomentId,
            autoConnectHighlightedSkillId,
            autoConnectPendingTerminalTargetUserId,
            autoConnectSessionState,
            recommendReasonVisibilityGate,
            socialMainViewModel,
            recommendReasonVisibleUserId,
            socialMainViewModel.uiState.value.toRouteSnapshot(),
            autoConnectSessionState.value
        )
    }
    // Three exclusive branches: skeleton, full-page error, or content. Both checks receive whether
    // a content source is present, so an existing source can keep the pager showing during a
    // reload or error.
    val hasContentSource = feedsState.contentSource != null
    if (shouldShowDiscoverSkeleton(feedsState.isLoading, hasContentSource)) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pageSemantics("page:discover"),
            contentAlignment = Alignment.Center
        ) {
            UserFeedSkeleton()
        }
    } else if (shouldShowDiscoverError(feedsState.errorMessage, hasContentSource)) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pageSemantics("page:discover")
        ) {
            // Retrying from the error widget starts a fresh feed load.
            TaraErrorWidget(onReplyClick = { viewModel.loadFeeds() })
        }
    } else {
        val lifecycleOwner = LocalLifecycleOwner.current
        val latestAutoConnectActive by rememberUpdatedState(autoConnectSessionState.value.isActive)
        val latestAutoConnectSessionState by rememberUpdatedState(autoConnectSessionState.value)
        // ON_RESUME may reload feeds when needsRefresh is set. ON_STOP ends an active auto-connect
        // session with reason Manual; the active flag is read through rememberUpdatedState, so the
        // observer sees the current value without being registered again.
        DisposableEffect(lifecycleOwner, socialMainViewModel) {
            val observer = LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_RESUME -> if (needsRefresh) viewModel.loadFeeds()
                    Lifecycle.Event.ON_STOP -> if (latestAutoConnectActive) {
                        stopDiscoverAutoConnect(
                            viewModel,
                            autoConnectChromeStartingUserId,
                            autoConnectChromeHasEnteredSession,
                            autoConnectHighlightedMomentId,
                            autoConnectHighlightedSkillId,
                            DiscoverAutoConnectStopReason.Manual
                        )
                    }
                    else -> Unit
                }
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
        }
        // Tells SocialMainViewModel a Discover guide is in progress for every step except
        // FINISHED.
        LaunchedEffect(feedsState.guideStep) {
            socialMainViewModel.updateDiscoverGuide(feedsState.guideStep != DiscoverGuideStep.FINISHED)
        }
        // One extra page after the feeds
        val realCount by remember { derivedStateOf { feedsState.userFeeds.size + 1 } }
        // Pages wrap around modulo realCount
        val pagerState = rememberPagerState(initialPage = viewModel.getInitialIndex()) { Int.MAX_VALUE }
        // A drag that passes 30% of a page width snaps to the neighbouring page on release. Pages
        // are indexed up to Int.MAX_VALUE and mapped to content with page % realCount, so swiping
        // wraps from the trailing page back to the first feed.
        val pagerFlingBehavior = PagerDefaults.flingBehavior(
            state = pagerState,
            snapPositionalThreshold = 0.3f
        )
        // Swiping needs more than one page, no removal in progress and no active auto-connect
        // session. With zero feeds realCount is 1, so swiping is off and only the trailing page
        // shows.
        val discoverPagerUserScrollEnabled by remember {
            derivedStateOf {
                realCount > 1 && !feedsState.isRemoving && !autoConnectSessionState.value.isActive
            }
        }
        // Neighbouring pages are composed outside the viewport only while swiping is allowed;
        // otherwise only the visible page is composed.
        val discoverPagerBeyondViewportPageCount by remember {
            derivedStateOf { if (discoverPagerUserScrollEnabled) 1 else 0 }
        }
        val prewarmAdjacentPageIndexState = remember { mutableStateOf<Int?>(null) }
        var prewarmAdjacentPageIndex by prewarmAdjacentPageIndexState
        val visibleAdjacentPageIndexState = remember { mutableStateOf<Int?>(null) }
        var visibleAdjacentPageIndex by visibleAdjacentPageIndexState
        // Tracks which neighbour is being dragged into view from the sign of the offset fraction.
        // Page 10 with offset 0.2 gives 11, offset -0.1 gives 9, and 0 gives null. When swiping is
        // disabled the value is cleared and nothing is collected.
        LaunchedEffect(pagerState, discoverPagerUserScrollEnabled) {
            if (!discoverPagerUserScrollEnabled) {
                visibleAdjacentPageIndex = null
                return@LaunchedEffect
            }
            snapshotFlow {
                val offset = pagerState.currentPageOffsetFraction
                when {
                    offset > 0f -> pagerState.currentPage + 1
                    offset < 0f -> pagerState.currentPage - 1
                    else -> null
                }
            }.distinctUntilChanged().collect { visibleAdjacentPageIndex = it }
        }
        // After each settle, the page to the right is marked for prewarming; collectLatest keeps
        // only the newest settled page.
        LaunchedEffect(pagerState, discoverPagerUserScrollEnabled) {
            if (!discoverPagerUserScrollEnabled) {
                prewarmAdjacentPageIndex = null
                return@LaunchedEffect
            }
            snapshotFlow { pagerState.settledPage }.distinctUntilChanged().collectLatest { page ->
                prewarmAdjacentPageIndex = page + 1
            }
        }
        // Test and accessibility state string. With 3 feeds realCount is 4, so pager page 9 maps
        // to index 1, a feed, giving "user_id=…;page_index=1;pager_page=9". Page 11 maps to index
        // 3, which has no feed, so it reports the countdown form.
        val recommendPageStateDescription by remember(realCount, pagerState, feedsState.userFeeds) {
            derivedStateOf {
                if (realCount <= 0) {
                    "empty"
                } else {
                    val pageIndex = pagerState.currentPage % realCount
                    val feed = feedsState.userFeeds.getOrNull(pageIndex)
                    if (feed == null) {
                        "countdown;page_index=$pageIndex;pager_page=${pagerState.currentPage}"
                    } else {
                        "user_id=${feed.userProfile.userID};page_index=$pageIndex;pager_page=${pagerState.currentPage}"
                    }
                }
            }
        }
        // Page index into the feeds plus trailing page, or null when realCount is not positive.
        val currentDiscoverPageIndex by remember(realCount, pagerState) {
            derivedStateOf {
                if (realCount > 0) pagerState.currentPage % realCount else null
            }
        }
        // On the Discover route the visible card index is synced for statistics; on any other
        // route, or with no index, the route is marked hidden. It re-runs on route, page or feed
        // list changes.
        LaunchedEffect(discoverCurrentRoute, currentDiscoverPageIndex, feedsState.userFeeds) {
            val pageIndex = currentDiscoverPageIndex
            val route = discoverCurrentRoute
            val discoverRouteName = DiscoverRoute::class.qualifiedName
            val isOnDiscover = route != null && discoverRouteName != null &&
                (route == discoverRouteName ||
                    route.startsWith("$discoverRouteName/") ||
                    route.startsWith("$discoverRouteName?"))
            if (isOnDiscover && pageIndex != null) {
                viewModel.syncDiscoverUserCardStatistic(pageIndex)
            } else {
                viewModel.markDiscoverRouteHiddenForStatistic()
            }
        }
        // User ids in feed order, rebuilt only when the feed list changes.
        val recommendReasonFeedUserIds = remember(feedsState.userFeeds) {
            feedsState.userFeeds.map { it.userProfile.userID }
        }
        val latestRecommendReasonFeedUserIds by rememberUpdatedState(recommendReasonFeedUserIds)
        val isDiscoverTabEntrySettledState = remember { mutableStateOf(false) }
        var isDiscoverTabEntrySettled by isDiscoverTabEntrySettledState
        // When the Discover route is visible, tab entry counts as settled and step consumption
        // resumes; when it is hidden, the reverse. The two flags always move together, in opposite
        // directions.
        LaunchedEffect(socialMainViewModel) {
            socialMainViewModel.uiState.map { isDiscoverRouteVisible(it) }.distinctUntilChanged()
                .collectLatest { routeVisible ->
                    isDiscoverTabEntrySettled = routeVisible
                    autoConnectUiStepConsumptionPaused = !routeVisible
                }
        }
        // Shows the recommend reason after the user stays on a page. When the tab is not settled,
        // the gate is reset and the reason hidden. Otherwise each settled page first hides the
        // reason, then skips the trailing page, the explored-prompt user and the last shown user.
        // Example: settle on "u2", wait 500 ms, show it. A swipe within that time cancels the wait
        // through collectLatest.
        LaunchedEffect(
            pagerState,
            recommendReasonFeedUserIds,
            realCount,
            recommendReasonIdleDelayMs,
            isDiscoverTabEntrySettled
        ) {
            if (!isDiscoverTabEntrySettled) {
                recommendReasonVisibilityGate.reset()
                recommendReasonVisibleUserId.value = null
                return@LaunchedEffect
            }
            snapshotFlow { pagerState.settledPage }.distinctUntilChanged().collectLatest { page ->
                recommendReasonVisibleUserId.value = null
                val count = realCount
                if (count <= 0) return@collectLatest
                val userId = latestRecommendReasonFeedUserIds.getOrNull(page % count)
                    ?: return@collectLatest
                if (userId == autoConnectAlreadyExploredPromptUserId ||
                    userId == recommendReasonVisibilityGate.lastShownUserId
                ) {
                    return@collectLatest
                }
                // The idle wait; any newer settled page cancels it, so a quick swipe never reveals
                // a reason.
                delay(recommendReasonIdleDelayMs)
                recommendReasonVisibilityGate.lastShownUserId = userId
                recommendReasonVisibleUserId.value = userId
                socialMainViewModel.markDiscoverRecommendReasonShown(userId)
            }
        }
        // A non-negative pending page is an instant scroll request from the ViewModel; after
        // scrolling, the request is reported as consumed.
        val targetPage by viewModel.pendingScrollPage.collectAsState()
        LaunchedEffect(targetPage) {
            val page = targetPage
            if (page >= 0) {
                pagerState.scrollToPage(page)
                viewModel.onEvent(DiscoverEvent.PendingScrollConsumed)
            }
        }
        // Only feed pages are reported to the ViewModel. With 3 feeds realCount is 4; settled page
        // 7 maps to 3, the trailing page, so nothing is reported, while page 5 reports index 1.
        LaunchedEffect(pagerState) {
            snapshotFlow { pagerState.settledPage }.distinctUntilChanged().collectLatest { page ->
                val count = realCount
                if (count > 0 && page % count < feedsState.userFeeds.size) {
                    viewModel.onPageIndexChange(page % count)
                }
            }
        }
        // Saves each list state as [firstVisibleItemIndex, firstVisibleItemScrollOffset] per user
        // id and rebuilds LazyListState from those two numbers on restore.
        val listStatesSaver = Saver<MutableMap<String, LazyListState>, Map<String, List<Int>>>(
            save = { states ->
                states.mapValues { (_, state) ->
                    listOf(state.firstVisibleItemIndex, state.firstVisibleItemScrollOffset)
                }
            },
            restore = { saved ->
                saved.mapValuesTo(mutableMapOf()) { (_, position) ->
                    LazyListState(position[0], position[1])
                }
            }
        )
        // One LazyListState per user id. It is shared with the pager pages and with auto-connect
        // scrolling, which looks states up by target user id.
        val listStates = rememberSaveable(saver = listStatesSaver) {
            mutableMapOf<String, LazyListState>()
        }
        // User id on the current page, or null on the trailing page. getOrNull turns the -1 index
        // into null when realCount is not positive.
        val currentRecommendTargetUserId = remember(pagerState.currentPage, realCount, feedsState.userFeeds) {
            val pageIndex = if (realCount > 0) pagerState.currentPage % realCount else -1
            feedsState.userFeeds.getOrNull(pageIndex)?.userProfile?.userID
        }
        val latestCurrentRecommendTargetUserId by rememberUpdatedState(currentRecommendTargetUserId)
        // Moving to a different user cancels a pending publish admission and hides the guide.
        LaunchedEffect(currentRecommendTargetUserId) {
            publishAdmissionJob?.cancel()
            showPublishGuide = false
        }
        // The first time a user's page becomes current, getOrPut creates a list state scrolled to
        // the top; later visits reuse the saved one.
        val currentRecommendListState = remember(currentRecommendTargetUserId) {
            currentRecommendTargetUserId?.let { userId ->
                listStates.getOrPut(userId) { LazyListState(0, 0) }
            }
        }
        val discoverMomentTextExpandedIds by viewModel.momentTextExpandedIds.collectAsState()
        // Prewarm target size for covers: full screen width, with height at an aspect of 1.52. A
        // width of 1080 px gives 1080 / 1.52 = 710.5, truncated to 710; coerceAtLeast keeps it at
        // least 1.
        val coverWidthPx = context.resources.displayMetrics.widthPixels
        val coverHeightPx = (coverWidthPx / 1.52f).toInt().coerceAtLeast(1)
        val prewarmAvatarSizePx = with(density) { AvatarSize.roundToPx() }
        val prewarmAgentAvatarSizePx = with(density) { AgentAvatarSize.roundToPx() }
        val prewarmSkillIconSizePx = with(density) { FEED_ITEM_SPACING.roundToPx() }
        // Once tab entry is settled, each settled page prewarms images for the next page's feed.
        // (page + 1) % count wraps around; with count 4 and page 2 the next index is 3, the
        // trailing page, so nothing is prewarmed.
        LaunchedEffect(context, pagerState, realCount, feedsState.userFeeds, isDiscoverTabEntrySettled) {
            if (!isDiscoverTabEntrySettled) return@LaunchedEffect
            snapshotFlow { pagerState.settledPage }.distinctUntilChanged().collectLatest { page ->
                val count = realCount
                if (count <= 0) return@collectLatest
                val nextFeed = feedsState.userFeeds.getOrNull((page + 1) % count) ?: return@collectLatest
                DiscoverImagePrewarmer.prewarm(
                    context,
                    nextFeed,
                    coverWidthPx,
                    coverHeightPx,
                    prewarmAvatarSizePx,
                    prewarmAgentAvatarSizePx,
                    prewarmSkillIconSizePx
                )
            }
        }
        // Identifies one activation as "target:batch". Null fields render as the text "null", so a
        // missing id still forms a key.
        val autoConnectActivationKey =
            "${autoConnectSessionState.value.targetUserId}:${autoConnectSessionState.value.recBatchId}"
        var activeAutoConnectContentRippleKey by rememberSaveable { mutableStateOf<String?>(null) }
        // On activation, the recommend reason is hidden, the explored prompt cleared and the
        // target marked as last shown, both on the gate and in SocialMainViewModel, so no reason
        // pops up over the session.
        LaunchedEffect(autoConnectSessionState.value.isActive, autoConnectActivationKey) {
            if (autoConnectSessionState.value.isActive) {
                val targetUserId = autoConnectSessionState.value.targetUserId
                    ?: currentRecommendTargetUserId
                if (targetUserId != null) {
                    recommendReasonVisibleUserId.value = null
                    autoConnectAlreadyExploredPromptUserId = null
                    recommendReasonVisibilityGate.lastShownUserId = targetUserId
                    recommendReasonVisibilityGate.reset()
                    socialMainViewModel.markDiscoverRecommendReasonShown(targetUserId)
                }
            }
            // The ripple plays only once per activation key
            activeAutoConnectContentRippleKey =
                if (autoConnectSessionState.value.isActive &&
                    AutoConnectRippleKeys.consume(autoConnectActivationKey)
                ) {
                    autoConnectActivationKey
                } else {
                    null
                }
        }
        // The ripple render effect is requested only while the session is active and the consumed
        // key belongs to this activation.
        val autoConnectContentRippleEffect = rememberAutoConnectContentRippleRenderEffect(
            autoConnectSessionState.value.isActive &&
                activeAutoConnectContentRippleKey == autoConnectActivationKey,
            activeAutoConnectContentRippleKey.orEmpty()
        )
        // The list counts as at top when there is no list state or the first item shows with zero
        // offset.
        val currentRecommendScrollStateDescription by remember(currentRecommendListState) {
            derivedStateOf {
                val atTop = currentRecommendListState == null ||
                    (currentRecommendListState.firstVisibleItemIndex == 0 &&
                        currentRecommendListState.firstVisibleItemScrollOffset == 0)
                if (atTop) {
                    "state:discover-recommend-scroll-at-top=true"
                } else {
                    "state:discover-recommend-scroll-at-top=false"
                }
            }
        }
        // An already-explored prompt hides the recommend reason and records the user, so the
        // reason stays off for them.
        LaunchedEffect(viewModel) {
            viewModel.autoConnectAlreadyExploredPrompts.collectLatest { userId ->
                recommendReasonVisibleUserId.value = null
                autoConnectAlreadyExploredPromptUserId = userId
            }
        }
        // Bottom scrim fading from transparent to full DialogBackground. The last two stops are
        // equal, so the lower part of the gradient is solid.
        val bottomScrimBrush = remember {
            Brush.verticalGradient(
                listOf(
                    Color.Transparent,
                    DialogBackground.copy(alpha = 0.25f),
                    DialogBackground.copy(alpha = 0.5f),
                    DialogBackground.copy(alpha = 0.75f),
                    DialogBackground,
                    DialogBackground
                )
            )
        }
        val discoverPageShape = remember {
            RoundedCornerShape(
                topStart = FEED_USER_ROUNDED,
                topEnd = FEED_USER_ROUNDED,
                bottomEnd = FEED_USER_ROUNDED,
                bottomStart = FEED_USER_ROUNDED
            )
        }
        val bottomScrimShape = remember {
            RoundedCornerShape(bottomEnd = FEED_USER_ROUNDED, bottomStart = FEED_USER_ROUNDED)
        }
        // Remembered per SocialMainViewModel so pages get a stable lambda; the action runs only
        // through tryNavigateToChat's callback.
        val onChatClick: (String, () -> Unit) -> Unit = remember(socialMainViewModel) {
            { targetUserId, action ->
                socialMainViewModel.tryNavigateToChat(targetUserId) { action() }
            }
        }
        // Shared skill-close pacing gate from AutoConnectSkillPickEvents, passed to each page as
        // an updated state.
        val autoConnectSkillClosePacingGate by AutoConnectSkillPickEvents.skillClosePacingGate.collectAsState()
        // Saveable last-fired haptic keys, so each step or terminal key vibrates at most once,
        // even across configuration changes.
        var lastAutoConnectStepHapticKey by rememberSaveable { mutableStateOf<String?>(null) }
        var lastAutoConnectTerminalHapticKey by rememberSaveable { mutableStateOf<String?>(null) }
        // 132 dp converted to pixels. The negative scroll offset leaves this much space above a
        // highlighted item.
        val autoConnectSelectedMomentTopClearancePx = with(density) { 132.dp.roundToPx() }
        // Run id for haptic keys: the controller run id when not blank, else the recommendation
        // batch id, else empty.
        val autoConnectRunId = autoConnectSessionState.value.controllerState.runId?.takeIf { it.isNotBlank() }
            ?: autoConnectSessionState.value.recBatchId
            ?: ""
        // A terminal haptic key forms only after the session ends and when the suggestion targets
        // the page being shown. Like also needs a highlighted moment. For example run "r1", target
        // "u9", AddFriend gives "r1:u9:add_friend". Other kinds give no key.
        val autoConnectTerminalHapticKey = autoConnectTerminalSuggestion
            ?.takeIf {
                !autoConnectSessionState.value.isActive &&
                    it.targetUserId == currentRecommendTargetUserId
            }
            ?.let { suggestion ->
                when (suggestion.kind) {
                    AutoConnectTerminalKind.Like -> autoConnectHighlightedMomentId.value?.let { momentId ->
                        "$autoConnectRunId:${suggestion.targetUserId}:like:$momentId"
                    }
                    AutoConnectTerminalKind.AddFriend ->
                        "$autoConnectRunId:${suggestion.targetUserId}:add_friend"
                    else -> null
                }
            }
        // Fires a long-press haptic once per distinct terminal key; blank or repeated keys are
        // ignored.
        LaunchedEffect(autoConnectTerminalHapticKey) {
            val hapticKey = autoConnectTerminalHapticKey?.takeIf { it.isNotBlank() }
                ?: return@LaunchedEffect
            if (lastAutoConnectTerminalHapticKey == hapticKey) return@LaunchedEffect
            lastAutoConnectTerminalHapticKey = hapticKey
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        }
        // While active, a highlighted moment takes precedence over a highlighted skill when the
        // step key is built.
        val autoConnectStepHapticKey = when {
            autoConnectSessionState.value.isActive && autoConnectHighlightedMomentId.value != null ->
                "$autoConnectRunId:${autoConnectSessionState.value.targetUserId}:moment:${autoConnectHighlightedMomentId.value}"
            autoConnectSessionState.value.isActive && autoConnectHighlightedSkillId.value != null ->
                "$autoConnectRunId:${autoConnectSessionState.value.targetUserId}:skill:${autoConnectHighlightedSkillId.value}"
            else -> null
        }
        LaunchedEffect(autoConnectStepHapticKey) {
            val hapticKey = autoConnectStepHapticKey?.takeIf { it.isNotBlank() }
                ?: return@LaunchedEffect
            if (lastAutoConnectStepHapticKey == hapticKey) return@LaunchedEffect
            lastAutoConnectStepHapticKey = hapticKey
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        }
        // After the session ends, swiping away from the page that still has a pending terminal
        // target clears the chrome and highlights and lets the ViewModel drop the completed state
        // for the new page.
        LaunchedEffect(
            currentRecommendTargetUserId,
            autoConnectSessionState.value.isActive,
            autoConnectPendingTerminalTargetUserId
        ) {
            val pendingTargetUserId = autoConnectPendingTerminalTargetUserId ?: return@LaunchedEffect
            if (!autoConnectSessionState.value.isActive &&
                currentRecommendTargetUserId != pendingTargetUserId
            ) {
                clearAutoConnectChrome(autoConnectChromeStartingUserId, autoConnectChromeHasEnteredSession)
                clearAutoConnectHighlights(autoConnectHighlightedMomentId, autoConnectHighlightedSkillId)
                viewModel.clearCompletedAutoConnectForPageChange(currentRecommendTargetUserId)
            }
        }
        // On each page change where the session's target differs from the newly current user, the
        // lifecycle handler runs with the latest session value.
        LaunchedEffect(pagerState) {
            snapshotFlow { pagerState.currentPage }.distinctUntilChanged().collectLatest {
                if (latestAutoConnectSessionState.targetUserId != latestCurrentRecommendTargetUserId) {
                    handleAutoConnectLifecycle(
                        viewModel,
                        autoConnectChromeStartingUserId,
                        autoConnectChromeHasEnteredSession,
                        autoConnectHighlightedMomentId,
                        autoConnectHighlightedSkillId,
                        autoConnectPendingTerminalTargetUserId,
                        autoConnectSessionState,
                        recommendReasonVisibilityGate,
                        socialMainViewModel,
                        recommendReasonVisibleUserId,
                        socialMainViewModel.uiState.value.toRouteSnapshot(),
                        latestAutoConnectSessionState
                    )
                }
            }
        }
        // Shared updated state, so the collectors below read the current page's user without being
        // restarted.
        val recommendTargetUserIdState = rememberUpdatedState(currentRecommendTargetUserId)
        // Open-chat events from the session store are handled by a collector object for as long as
        // this effect lives.
        LaunchedEffect(navController) {
            AutoConnectSessionStore.openChatEvents.collect(
                AutoConnectChatOpenCollector(autoConnectSessionState, recommendTargetUserIdState, navController)
            )
        }
        // Image-stop requests are collected with the same holders, so the collector can clear
        // chrome and highlights directly.
        LaunchedEffect(viewModel) {
            AutoConnectImagePreviewController.stopImageRequests.collect(
                ImageStopRequestCollector(
                    autoConnectSessionState,
                    recommendTargetUserIdState,
                    viewModel,
                    autoConnectChromeStartingUserId,
                    autoConnectChromeHasEnteredSession,
                    autoConnectHighlightedMomentId,
                    autoConnectHighlightedSkillId
                )
            )
        }
        // Handles a finished session. Any suggestion clears the starting chrome; no suggestion or
        // a non-Like one also clears highlights. For Like, the moment is the suggestion's
        // non-blank id, or the current highlight if it is still among the target's moments. It is
        // then highlighted and scrolled into view with the top clearance.
        LaunchedEffect(autoConnectSessionState.value.isActive, autoConnectTerminalSuggestion) {
            if (autoConnectSessionState.value.isActive) return@LaunchedEffect
            val suggestion = autoConnectTerminalSuggestion
            if (suggestion != null) {
                clearAutoConnectChrome(autoConnectChromeStartingUserId, autoConnectChromeHasEnteredSession)
            }
            if (suggestion == null || suggestion.kind != AutoConnectTerminalKind.Like) {
                clearAutoConnectHighlights(autoConnectHighlightedMomentId, autoConnectHighlightedSkillId)
                return@LaunchedEffect
            }
            val targetUserId = suggestion.targetUserId
            val feed = viewModel.getLatestUserSharedFeed(targetUserId) ?: return@LaunchedEffect
            val moments = viewModel.observeMoments(targetUserId).value ?: emptyList()
            val momentId = suggestion.momentId?.takeIf { it.isNotBlank() }
                ?: autoConnectHighlightedMomentId.value?.takeIf { highlightedId ->
                    moments.any { it.momentId == highlightedId }
                }
                ?: return@LaunchedEffect
            autoConnectHighlightedSkillId.value = null
            autoConnectHighlightedMomentId.value = momentId
            // Stops without scrolling when the moment's position in the feed cannot be found; the
            // highlight set above stays.
            val itemIndex = AutoConnectFeedPositions.momentIndexInFeed(feed, moments, momentId) ?: return@LaunchedEffect
            listStates[targetUserId]?.animateScrollToItem(itemIndex, -autoConnectSelectedMomentTopClearancePx)
        }
        // Starting-chrome state machine. An active session, or a terminal suggestion for the
        // starting user, marks it entered. An entered flag without either clears both holders.
        // Otherwise it waits 4 s and clears them only if the session is still inactive and has no
        // suggestion for that user.
        LaunchedEffect(
            autoConnectChromeStartingUserId.value,
            autoConnectSessionState.value.isActive,
            autoConnectTerminalSuggestion,
            autoConnectChromeHasEnteredSession.value
        ) {
            val startingUserId = autoConnectChromeStartingUserId.value ?: return@LaunchedEffect
            if (autoConnectSessionState.value.isActive) {
                autoConnectChromeHasEnteredSession.value = true
                return@LaunchedEffect
            }
            if (autoConnectTerminalSuggestion?.targetUserId == startingUserId) {
                autoConnectChromeHasEnteredSession.value = true
                return@LaunchedEffect
            }
            if (autoConnectChromeHasEnteredSession.value) {
                autoConnectChromeStartingUserId.value = null
                autoConnectChromeHasEnteredSession.value = false
                return@LaunchedEffect
            }
            // Give the session time to start before dropping the starting chrome
            delay(4000L)
            val latestSession = latestAutoConnectSessionState
            if (!latestSession.isActive &&
                latestSession.terminalSuggestion?.targetUserId != startingUserId
            ) {
                autoConnectChromeStartingUserId.value = null
                autoConnectChromeHasEnteredSession.value = false
            }
        }
        // Applies each step result to the page UI. Results are dropped while paused, when the
        // session is inactive, or when its target is not the current page's user. The route key
        // restarts collection after each route change.
        LaunchedEffect(viewModel, discoverCurrentRoute) {
            viewModel.autoConnectStepResults.collect { stepResult ->
                if (autoConnectUiStepConsumptionPaused) return@collect
                val session = latestAutoConnectSessionState
                val targetUserId = latestCurrentRecommendTargetUserId
                if (!session.isActive || targetUserId == null || session.targetUserId != targetUserId) {
                    return@collect
                }
                demandCardExpandedUserId = null
                // Only an Executed result carries an action; any other result, or an action that
                // locates nothing, nulls both highlights.
                val stepAction = (stepResult as? AutoConnectStepOutcome.Executed)?.action
                autoConnectHighlightedSkillId.value = (stepAction as? AutoConnectAction.LocateSkill)?.skillId
                autoConnectHighlightedMomentId.value = (stepAction as? AutoConnectAction.LocateMoment)?.momentId
                // The skill card sits right after the leading header item; a moment is placed by
                // its position in the target's feed.
                val itemIndex = when (stepAction) {
                    is AutoConnectAction.LocateSkill -> 1
                    is AutoConnectAction.LocateMoment -> viewModel.getLatestUserSharedFeed(targetUserId)?.let { feed ->
                        AutoConnectFeedPositions.momentIndexInFeed(
                            feed,
                            viewModel.observeMoments(targetUserId).value ?: emptyList(),
                            stepAction.momentId
                        )
                    }
                    else -> null
                } ?: return@collect
                // The scroll runs in its own coroutine so a long animation does not block
                // collecting the next step result.
                coroutineScope.launch {
                    listStates[targetUserId]?.animateScrollToItem(
                        itemIndex,
                        -autoConnectSelectedMomentTopClearancePx
                    )
                }
            }
        }
        val recommendPageContentDescription = "Discover recommend page state"
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
                .pageSemantics("page:discover")
        ) {
            // Offscreen compositing renders the whole Scaffold into one layer, so the ripple
            // render effect distorts its content as a single image.
            var rippleModifier: Modifier = Modifier
            if (autoConnectContentRippleEffect != null) {
                rippleModifier = rippleModifier.graphicsLayer {
                    compositingStrategy = CompositingStrategy.Offscreen
                    renderEffect = autoConnectContentRippleEffect
                }
            }
            // Window insets are turned off; only the navigation-bar padding and the fixed bottom
            // navigation height keep content clear of the system bar and app bar.
            Scaffold(
                modifier = Modifier
                    .fillMaxSize()
                    .then(rippleModifier)
                    .navigationBarsPadding()
                    .padding(bottom = APP_BOTTOM_NAVIGATION_HEIGHT),
                containerColor = Color.Black,
                contentWindowInsets = WindowInsets(0, 0, 0, 0),
            ) { innerPadding ->
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                        .clearFocusOnPress(LocalFocusManager.current)
                ) {
                    // Written by page content with the chat anchor's bounds and read by
                    // DiscoverToChatGuide to place its pointer.
                    val chatGuideAnchorBounds = remember { mutableStateOf<Rect?>(null) }
                    // Page keys are the user id, or "countdown_<page>" for the trailing page. With
                    // 3 feeds, pages 1 and 5 both map to index 1 and so share that user's key. All
                    // holders are passed as state objects, so pages read current values and write
                    // shared state.
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier
                            .fillMaxSize()
                            .semantics {
                                contentDescription = recommendPageContentDescription
                                stateDescription = recommendPageStateDescription
                            },
                        contentPadding = PaddingValues(0.dp),
                        beyondViewportPageCount = discoverPagerBeyondViewportPageCount,
                        flingBehavior = pagerFlingBehavior,
                        userScrollEnabled = discoverPagerUserScrollEnabled,
                        key = { page ->
                            val pageIndex = page % realCount
                            feedsState.userFeeds.getOrNull(pageIndex)?.userProfile?.userID
                                ?: "countdown_$page"
                        },
                    ) { page ->
                        DiscoverPagerContent(
                            pagerState,
                            discoverPageShape,
                            autoConnectTerminalSuggestion,
                            navController,
                            viewModel,
                            rememberUpdatedState(feedsState),
                            rememberUpdatedState(realCount),
                            rememberUpdatedState(currentAgentConfig),
                            prewarmAdjacentPageIndexState,
                            visibleAdjacentPageIndexState,
                            listStates,
                            autoConnectHighlightedMomentId,
                            autoConnectSessionState,
                            autoConnectHighlightedSkillId,
                            autoConnectSelectedMomentTopClearancePx,
                            rememberUpdatedState(autoConnectSkillClosePacingGate),
                            autoConnectChromeStartingUserId,
                            autoConnectAlreadyExploredPromptUserIdState,
                            onChatClick,
                            demandCardExpandedUserIdState,
                            rememberUpdatedState(discoverMomentTextExpandedIds),
                            isDiscoverTabEntrySettledState,
                            autoConnectPendingTerminalTargetUserId,
                            autoConnectChromeHasEnteredSession,
                            recommendReasonVisibilityGate,
                            socialMainViewModel,
                            recommendReasonVisibleUserId,
                            selectedUserIdState,
                            isShowUserReportDialogState,
                            bottomScrimBrush,
                            bottomScrimShape,
                            chatGuideAnchorBounds,
                            animationTriggerState,
                            coroutineScope,
                            publishAdmissionJobState,
                            showPublishGuideState,
                            context,
                        ).invoke(this, page)
                    }
                    val feedCount = feedsState.userFeeds.size
                    // True only on pages that map to a feed; the guides are not drawn on the
                    // trailing page.
                    val isShowUserFeed by remember(realCount, feedCount) {
                        derivedStateOf {
                            realCount > 0 && pagerState.currentPage % realCount < feedCount
                        }
                    }
                    // Sliding and chat guides are exclusive and each appears only at its own guide
                    // step; either callback finishes the current step.
                    if (feedsState.guideStep == DiscoverGuideStep.SLIDING_LEFT && isShowUserFeed) {
                        DiscoverSlidingGuide(
                            pagerState,
                            isFirstShowSlidingGuide,
                            { isFirstShowSlidingGuide = false },
                            { viewModel.onEvent(DiscoverEvent.OnGuideStepFinished(feedsState.guideStep)) },
                        )
                    } else if (feedsState.guideStep == DiscoverGuideStep.TAP_CHAT && isShowUserFeed) {
                        // Tapping the chat guide opens chat for the feed on the current page. Once
                        // tryNavigateToChat lets the action run, the demand card collapses, the
                        // guide step finishes and the conversation route is pushed.
                        DiscoverToChatGuide(
                            chatGuideAnchorBounds.value,
                            isFirstShowChatGuide,
                            { isFirstShowChatGuide = false },
                            {
                                val pageIndex = pagerState.currentPage % realCount
                                feedsState.userFeeds.getOrNull(pageIndex)?.let { feed ->
                                    val userId = feed.userProfile.userID
                                    onChatClick(userId) {
                                        demandCardExpandedUserId = null
                                        viewModel.onEvent(DiscoverEvent.OnGuideStepFinished(feedsState.guideStep))
                                        coroutineScope.launch { navController.navigate(ConversationDetailRoute(targetUserId = userId)) }
                                    }
                                }
                            },
                            { viewModel.onEvent(DiscoverEvent.OnGuideStepFinished(feedsState.guideStep)) },
                        )
                    }
                }
            }
            // Auto-connect overlay colors come from the current agent config and are recomputed
            // only when that config changes.
            val autoConnectUiColors = remember(currentAgentConfig) {
                currentAgentConfig?.color?.uiColor
            }
            // The overlay shows while a session is active, or while the starting chrome targets
            // the page being shown and the session has not been entered. The back and stop
            // callbacks both end the session and differ only in the stop reason.
            AutoConnectOverlay(
                autoConnectSessionState.value.isActive ||
                    (autoConnectChromeStartingUserId.value != null &&
                        autoConnectChromeStartingUserId.value == currentRecommendTargetUserId &&
                        !autoConnectChromeHasEnteredSession.value),
                false,
                false,
                false,
                autoConnectSessionState.value.controllerState.lastStepSeq,
                autoConnectUiColors,
                {
                    stopDiscoverAutoConnect(
                        viewModel,
                        autoConnectChromeStartingUserId,
                        autoConnectChromeHasEnteredSession,
                        autoConnectHighlightedMomentId,
                        autoConnectHighlightedSkillId,
                        DiscoverAutoConnectStopReason.BackPressed
                    )
                },
                {
                    stopDiscoverAutoConnect(
                        viewModel,
                        autoConnectChromeStartingUserId,
                        autoConnectChromeHasEnteredSession,
                        autoConnectHighlightedMomentId,
                        autoConnectHighlightedSkillId,
                        DiscoverAutoConnectStopReason.Manual
                    )
                },
            )
        }
    }
}

/**
 * Inline user info header showing the user's name, avatar and skill card.
 *
 * The header collapses by direct positional interpolation as the LazyColumn scrolls,
 * scoped to the [listState] directly (no parent NestedScroll hand-off).
 */
@Composable
fun UserInfoHeader(
    listState: LazyListState,
    minHeight: Int,
    maxHeight: Int,
    username: String,
    avatarUrl: String,
    colors: List<String>? = null,
    skillCard: SkillCard? = null,
    onUserInfoClick: () -> Unit,
    onSkillClick: () -> Unit,
    onLongPress: () -> Unit = {}
) {
    // Accent color from the palette and icon colors for the avatar border, recomputed only when
    // the palette changes.
    val baseAccent = remember(colors) { ColorHelper.accentFromPalette(colors, 0.8f) }
    val iconColors = remember(colors) {
        resolveColors(
            colors = colors,
            alpha = 1f
        )
    }

    // 1. Collapsing Logic
    val expandedHeight = maxHeight.dp
    val collapsedHeight = minHeight.dp
    // Collapse distance in pixels, taken from AppGlobals.dp2px of maxHeight - minHeight; scrolling
    // this far fully collapses the header.
    val collapseRange = remember(minHeight, maxHeight) { AppGlobals.dp2px(maxHeight - minHeight).toFloat() }

    // Accumulated collapse offset, kept within 0..collapseRange and saved across configuration
    // changes.
    var currentOffsetPx by rememberSaveable { mutableFloatStateOf(0f) }

    // Accumulate the list's scroll movement into the header's collapse offset.
    LaunchedEffect(listState) {
        // Offsets are comparable only within one item. Within an item the delta is the offset
        // change; when the first visible item changes, the previous delta is reused. Example:
        // offset 40 to 70 gives +30, then a jump to index 1 offset 5 applies +30 again.
        var lastIndex = listState.firstVisibleItemIndex
        var lastOffset = listState.firstVisibleItemScrollOffset
        var lastDelta = 0
        snapshotFlow { listState.firstVisibleItemIndex to listState.firstVisibleItemScrollOffset }
            .collect { (index, offset) ->
                val delta = if (index == lastIndex) offset - lastOffset else lastDelta
                lastDelta = delta
                lastIndex = index
                lastOffset = offset
                // The clamp keeps the offset in range, so any scroll past full collapse or back
                // above zero has no further effect.
                currentOffsetPx = (currentOffsetPx + delta).coerceAtMost(collapseRange).coerceAtLeast(0f)
            }
    }

    val progress by remember {
        derivedStateOf {
            // Fraction collapsed, from 0 to 1; a zero range gives 0 to avoid division by zero.
            // Example: range 200 px and offset 50 px give 0.25.
            if (collapseRange == 0f) 0f else (currentOffsetPx / collapseRange).coerceIn(0f, 1f)
        }
    }

    // 3. Height Interpolation
    val currentHeaderHeight = lerp(expandedHeight, collapsedHeight, progress)

    // 4. Element Scaling & Spacing
    val rowHeight = lerp(52.dp, 40.dp, progress)
    // Each size moves linearly with progress; at 0.5 the avatar is 40 dp, the name font 20 sp and
    // the row 46 dp.
    val avatarSize = lerp(48.dp, 32.dp, progress)
    val fontSize = lerp(24.sp, 16.sp, progress)
    val nameRowHeight = lerp(32.dp, 22.dp, progress)
    val skillTitleFontSize = lerp(14.sp, 13.sp, progress)
    val skillTitleHeight = lerp(20.dp, 18.dp, progress)
    val bottomSpacerHeight = lerp(16.dp, 10.dp, progress)

    // Clipping comes before the click handler, so the press indication stays inside the rounded
    // card. The height follows the collapse progress.
    val contentModifier = Modifier
        .padding(horizontal = 16.dp, vertical = 12.dp)
        .fillMaxWidth()
        .height(currentHeaderHeight)
        .clip(RoundedCornerShape(23.dp))
        .combinedClickableWithoutDoubleClick(
            onClick = onUserInfoClick,
            onLongClick = onLongPress
        )
        .drawWithCache {
            // Subtle tints of the accent color
            val cardGradientColors = listOf(
                baseAccent.copy(alpha = 0.07f),
                baseAccent.copy(alpha = 0.17f),
                baseAccent.copy(alpha = 0.33f)
            )

            // A 65% white layer over the accent gradient, so the tints show only faintly.
            val glassOverlay = Color.White.copy(alpha = 0.65f)

            onDrawBehind {
                val outline = androidx.compose.ui.graphics.Outline.Rounded(
                    androidx.compose.ui.geometry.RoundRect(
                        rect = androidx.compose.ui.geometry.Rect(Offset.Zero, size),
                        cornerRadius = androidx.compose.ui.geometry.CornerRadius(23f, 23f)
                    )
                )
                // Layers from bottom to top: an opaque white fill, the diagonal accent gradient
                // from top-left to bottom-right, then the glass overlay, each within the card
                // outline.
                drawRect(color = Color.White)

                drawOutline(
                    outline = outline,
                    brush = Brush.linearGradient(
                        colors = cardGradientColors,
                        start = Offset.Zero,
                        end = Offset(size.width, size.height)
                    )
                )
                // Glass overlay
                drawOutline(outline = outline, color = glassOverlay)
            }
        }

    Box(modifier = contentModifier, contentAlignment = Alignment.TopStart) {
        Column(modifier = Modifier.padding(horizontal = 16.dp)) {
            Spacer(modifier = Modifier
                .height(bottomSpacerHeight)
                )
            // ------------------------------------------------------------------
            // LEFT: Name + Skill Card
            // ------------------------------------------------------------------

            // ------------------------------------------------------------------
            // RIGHT: Avatar
            // ------------------------------------------------------------------
            // 1. Name Row
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(rowHeight),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Column(
                    modifier = Modifier
                        .weight(1f)
                ) {
                    Text(
                        text = username,
                        modifier = Modifier.height(nameRowHeight),
                        color = AppColors.textPrimary,
                        fontSize = fontSize,
                        fontWeight = FontWeight.Black
                    )
                    // The skill title has its own click and long-press handlers; without a skill
                    // card it renders an empty string at the same height.
                    Text(
                        text = skillCard?.title ?: "",
                        modifier = Modifier
                            .height(skillTitleHeight)
                            .offset(y = (-1).dp)
                            .combinedClickableWithoutDoubleClick(
                                onClick = onSkillClick,
                                onLongClick = onLongPress
                            ),
                        color = AppColors.textPrimary,
                        fontSize = skillTitleFontSize,
                        fontWeight = FontWeight.Normal,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }

                // 3. Avatar Box
                Box(
                    modifier = Modifier
                        .size(avatarSize)
                        .clip(CircleShape)
                        .background(AppColors.OnBoardingBackground)
                        .glowingBorder(
                            iconColors,
                            25.dp,
                            4.dp,
                            GradientDirection.TOP_LEFT_TO_BOTTOM_RIGHT,
                            false,
                            4.dp,
                            1.dp
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The image sits 3.5 dp inside the bordered circle; the default avatar
                    // drawable shows while loading and after a failed load.
                    AsyncImage(
                        model = avatarUrl,
                        contentDescription = "User Avatar",
                        modifier = Modifier
                            .padding(3.5.dp)
                            .fillMaxSize()
                            .clip(CircleShape),
                        placeholder = painterResource(id = R.drawable.ic_default_user_avatar),
                        error = painterResource(id = R.drawable.ic_default_user_avatar),
                        contentScale = ContentScale.Crop
                    )
                }

            }

            // 2. Skill Card (Optional section)
            if (skillCard != null && !skillCard.skills.isNullOrEmpty()) {
                Column(modifier = Modifier.combinedClickableWithoutDoubleClick(
                    onClick = onSkillClick,
                    onLongClick = onLongPress
                )) {
                    SkillCardContent(skillCard, baseAccent, true)
                }
            }
            Spacer(modifier = Modifier
                .height(bottomSpacerHeight))
        }
    }
}
