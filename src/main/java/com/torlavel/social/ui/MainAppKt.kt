/*
 * Builds the app's root Compose UI: MainApp collects state from SocialMainViewModel, picks the
 * start destination and hosts the main NavController's AppNavHost inside a Scaffold whose bottom
 * bar is TabBarAnimatedContent. A second NavController drives a full-screen share overlay drawn
 * above the Scaffold, and auto-connect layers are stacked on top of both. The main controller is
 * driven from three places: view-model navigation commands, external routes handed to callers
 * after the first layout pass, and dialog or sheet callbacks. One BackHandler sends non-Discover
 * tabs back to Discover, pops when there is a previous entry, or asks for a second press within
 * two seconds before finishing the Activity. String-route helpers match route strings against
 * route class names, and the remaining composables show the conversation image viewer with recall
 * handling and the clipboard profile search card.
 */
package com.torlavel.social.ui

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import androidx.activity.compose.BackHandler
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import com.android.basiclib.utils.EmptyUtils
import com.torlavel.app_api.entity.AppUpdateType
import com.torlavel.app_api.entity.NoviceGuideType
import com.torlavel.social.R
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.data.TaraObservationCometState
import com.torlavel.social.autoconnect.AutoConnectChromeStore
import com.torlavel.social.debug.AiTestTimelineRecorder
import com.torlavel.social.model.UserProfileResp
import com.torlavel.social.performance.LocalPerformancePageToken
import com.torlavel.social.performance.PerformancePage
import com.torlavel.social.startup.Latch
import com.torlavel.social.startup.RestoredOnboardingRouteDecision
import com.torlavel.social.startup.StartupDestination
import com.torlavel.social.theme.BubbleWhite
import com.torlavel.social.theme.LocalImeCompatibilityVerdict
import com.torlavel.social.theme.PlaceHolderBackground
import com.torlavel.social.theme.TextSecondary
import com.torlavel.social.ui.components.PostGuideSheet
import com.torlavel.social.ui.components.dialog.AppUpdateDialog
import com.torlavel.social.ui.components.dialog.LoginAgreementEntryMode
import com.torlavel.social.ui.components.dialog.TaraPublishDialog
import com.torlavel.social.ui.navigation.AddTaraRoute
import com.torlavel.social.ui.navigation.AppNavHost
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.torlavel.social.ui.navigation.ConversationShareLauncher
import com.torlavel.social.ui.navigation.ConversationShareOverlayIdleRoute
import com.torlavel.social.ui.navigation.ConversationShareRoute
import com.torlavel.social.ui.navigation.DiscoverRoute
import com.torlavel.social.ui.navigation.ImageCropScreenRoute
import com.torlavel.social.ui.navigation.LocalConversationShareLauncher
import com.torlavel.social.ui.navigation.LoginRoute
import com.torlavel.social.ui.navigation.MessageRoute
import com.torlavel.social.ui.navigation.MessageSearchRoute
import com.torlavel.social.ui.navigation.MyProfileRoute
import com.torlavel.social.ui.navigation.OnboardingGraph
import com.torlavel.social.ui.navigation.OnboardingUserInfoSetupRoute
import com.torlavel.social.ui.navigation.SearchTaraRoute
import com.torlavel.social.ui.navigation.TaraHelpDetailRoute
import com.torlavel.social.ui.navigation.TaraNetRoute
import com.torlavel.social.ui.navigation.TaraSkillRoute
import com.torlavel.social.ui.navigation.TaraStartRoute
import com.torlavel.social.ui.navigation.TaskPublisherRoute
import com.torlavel.social.ui.navigation.UpdateStatusGraph
import com.torlavel.social.ui.navigation.UpdateStatusRoute
import com.torlavel.social.ui.navigation.UserProfileRoute
import com.torlavel.social.ui.navigation.navigateTo
import com.torlavel.social.ui.navigation.taranettab.AvatarBadgeRevealState
import com.torlavel.social.ui.screens.chat.components.WithCenterCloseDialog
import com.torlavel.social.ui.screens.conversation.recall.ConversationRecallOverlayContent
import com.torlavel.social.ui.screens.conversation.recall.RecallNotice
import com.torlavel.social.ui.screens.discover.AutoConnectAuroraOverlay
import com.torlavel.social.ui.screens.discover.AutoConnectOverlay
import com.torlavel.social.ui.screens.imagedetail.ImageDetailScreen
import com.torlavel.social.ui.screens.imagedetail.ImageSaveViewModel
import com.torlavel.social.ui.screens.profile.widget.userAvatarWidget
import com.torlavel.social.ui.screens.teenmode.TeenModeBlockerScreen
import com.torlavel.social.utils.matchesAnyRoute
import com.torlavel.social.utils.popBackStackDebounced
import com.torlavel.social.utils.routeOrDefault
import com.torlavel.social.utils.clickableWithoutDoubleClick
import com.torlavel.social.viewmodel.conversation.ConversationImageRecallState
import com.torlavel.social.viewmodel.conversation.ConversationImageRecallViewModel
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import com.torlavel.social.viewmodel.task.TaraTaskPublishPlatform
import com.torlavel.social.viewmodel.task.TaraTaskType
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import logging.TaraLogger
import kotlin.reflect.KClass
import android.util.Log

/**
 * The four bottom-tab destinations; used for tab bar visibility (isMainTab), for the root-exit
 * check in isTaraStartRoute, and by the back handler to send any tab other than Discover back to
 * Discover.
 */
val mainTabRoutes: List<KClass<out Any>> = listOf(
    DiscoverRoute::class,
    TaraNetRoute::class,
    MessageRoute::class,
    MyProfileRoute::class
)

/**
 * Pages inside the onboarding graph where back does not use double-press-to-exit and falls through
 * to the normal tab, pop or root handling instead.
 */
private val onboardingRoutes: List<KClass<out Any>> = listOf(
    OnboardingUserInfoSetupRoute::class,
    ImageCropScreenRoute::class
)

/**
 * Matches type-safe route strings, which begin with the route class's qualified name. For class
 * a.b.UserProfileRoute, "a.b.UserProfileRoute", "a.b.UserProfileRoute/42" and
 * "a.b.UserProfileRoute?userId=1" match, but "a.b.UserProfileRouteX" does not. A null route, or a
 * class whose qualifiedName is null, gives false.
 */
internal fun String?.isRouteMatch(kClass: KClass<out Any>): Boolean {
    if (this == null) return false
    val routePattern = kClass.qualifiedName ?: return false
    // 严格匹配：route 必须等于该类名，或以该类名开头且后面紧跟 '/' 或 '?'（参数）
    return this == routePattern || startsWith("$routePattern/") || startsWith("$routePattern?")
}

/**
 * Root pages where back may exit the app: any main tab, or TaraStartRoute.
 */
fun isTaraStartRoute(route: String?): Boolean =
    route.matchesAnyRoute(mainTabRoutes) || route.isRouteMatch(TaraStartRoute::class)

/**
 * A "screen_type" Boolean in the entry's saved state takes priority. Otherwise the entry is
 * decoded as a ConversationDetailRoute and its fullScreen flag is used. If decoding throws, for
 * example because the entry belongs to another route type, the result is true.
 */
fun isFullScreenRoute(entry: NavBackStackEntry): Boolean {
    return entry.savedStateHandle.get<Boolean>("screen_type")
        ?: runCatching { entry.toRoute<ConversationDetailRoute>().fullScreen }.getOrDefault(true)
}

/**
 * Double-press-to-exit. elapsedRealtime is monotonic, so wall-clock changes cannot affect the
 * window. Example: a press at 10000 ms stores 10000 and shows the toast; a press at 11500
 * (difference 1500 ≤ 2000) finishes the Activity, while a press at 12100 would only store the new
 * time and show the toast again. With canDoubleExit false, each press only records the time and
 * shows the toast. If the context is not an Activity, nothing is finished.
 */
private fun handleRootBackPress(context: Context, lastBackPressTime: MutableState<Long>, canDoubleExit: Boolean) {
    val currentTime = SystemClock.elapsedRealtime()
    if (canDoubleExit && (currentTime - lastBackPressTime.value) <= 2000L) {
        (context as? Activity)?.finish()
    } else {
        lastBackPressTime.value = currentTime
        InteractionUiHelper.showToastResId(R.string.press_again_to_exit, context)
    }
}

// 日志用：去掉路由参数并截断长度
internal fun describeRouteName(route: Any?): String = when (route) {
    // A null route logs as "null". String routes drop their query part. Other objects use the
    // class's qualified name, then its simple name, then "unknown". Every result is capped at 160
    // characters to keep log lines short.
    null -> "null"
    is String -> route.substringBefore("?").take(160)
    else -> route::class.qualifiedName?.substringBefore("?")?.take(160)
        ?: route::class.simpleName
        ?: "unknown"
}

/**
 * Supplies a performance token to the page's content through LocalPerformancePageToken. The token
 * is remembered per entry and page pair, so tokenFor runs again only when either of them changes.
 */
@Composable
fun PerformancePageProvider(
    entry: NavBackStackEntry,
    page: PerformancePage,
    content: @Composable () -> Unit
) {
    val token = remember(entry, page) {
        PerformancePageOwnerLifecycle.tokenFor(entry, page)
    }
    CompositionLocalProvider(
        LocalPerformancePageToken provides token,
        content = content
    )
}

/**
 * Both view models default to the back stack entry's scope, so they live exactly as long as this
 * destination.
 */
@Composable
internal fun ConversationImageDetailDestination(
    navController: NavController,
    backStackEntry: NavBackStackEntry,
    imageUrls: List<String>,
    placeholders: List<String> = emptyList(),
    initialPage: Int = 0,
    recallViewModel: ConversationImageRecallViewModel = hiltViewModel(backStackEntry),
    imageSaveViewModel: ImageSaveViewModel = hiltViewModel(backStackEntry),
) {
    val recallState by recallViewModel.state.collectAsState()
    val currentBackStackEntry by navController.currentBackStackEntryAsState()
    val lifecycleState by backStackEntry.lifecycle.currentStateFlow.collectAsState()
    // True only when this entry is the top of the stack (compared by identity) and RESUMED, so the
    // recall notice is not drawn while another screen covers the viewer.
    val isCurrentResumed = currentBackStackEntry === backStackEntry && lifecycleState == Lifecycle.State.RESUMED

    // Once a recall starts (any state other than Idle), the image save menu is dismissed so it
    // cannot stay open over the blocked viewer.
    LaunchedEffect(recallState, imageSaveViewModel) {
        if (recallState != ConversationImageRecallState.Idle) {
            imageSaveViewModel.onMenuDismissed()
        }
    }

    // Closes the viewer after a recall. The state is read directly from the flow so the check uses
    // the latest value. The conditions are evaluated in order, so popBackStack runs only while
    // this entry is on top and resumed, and onCloseSucceeded runs only if the pop actually removed
    // an entry. The entry and lifecycle keys make a Closing request raised while covered run again
    // once this entry is resumed.
    LaunchedEffect(backStackEntry, currentBackStackEntry, lifecycleState, recallState, recallViewModel) {
        if (recallViewModel.state.value == ConversationImageRecallState.Closing &&
            navController.currentBackStackEntry === backStackEntry &&
            backStackEntry.lifecycle.currentState == Lifecycle.State.RESUMED &&
            navController.popBackStack()
        ) {
            recallViewModel.onCloseSucceeded()
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // 撤回状态下屏蔽查看器的语义和触摸
        val viewerInteraction = if (recallState == ConversationImageRecallState.Idle) {
            // While Idle, the viewer keeps its normal semantics and gestures.
            Modifier
        } else {
            // During a recall, accessibility semantics are cleared and every pointer change is
            // consumed in the Initial pass, before ImageDetailScreen sees it, so the viewer cannot
            // be swiped or tapped.
            Modifier
                .clearAndSetSemantics { }
                .pointerInput(Unit) {
                    awaitPointerEventScope {
                        // The loop ends only when the pointerInput coroutine is cancelled, which
                        // happens when this modifier is dropped as the state returns to Idle.
                        while (true) {
                            awaitPointerEvent(PointerEventPass.Initial).changes.forEach { it.consume() }
                        }
                    }
                }
        }
        Box(modifier = Modifier.fillMaxSize().then(viewerInteraction)) {
            ImageDetailScreen(navController, imageUrls, placeholders, initialPage, imageSaveViewModel)
        }
        // The Notice overlay appears only while this entry is current and resumed; its close
        // action is wired to recallViewModel.requestClose.
        if (isCurrentResumed && recallState == ConversationImageRecallState.Notice) {
            ConversationRecallOverlayContent(
                RecallNotice.Error("\u6d88\u606f\u5df2\u88ab\u64a4\u56de"),
                recallViewModel::requestClose
            )
        }
    }
}

/**
 * Root composable. startRoute is a string mapped to a route object by routeOrDefault, with
 * TaraStartRoute as the fallback. onLayoutCompleted and onExternalLayoutCompleted are handed the
 * navigation callbacks after the first layout, so callers can push routes later.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Suppress("ktlint:standard:function-naming")
@Composable
fun MainApp(
    socialMainViewModel: SocialMainViewModel = hiltViewModel(),
    startRoute: String = "TaraStartRoute",
    onboardingStartRoute: String? = null,
    restoredTask: Boolean = false,
    startupAdmissionOutcome: StartupDestination? = null,
    initialExternalRoute: Any? = null,
    initialConversationDetailRoute: ConversationDetailRoute? = null,
    onLayoutCompleted: (((ConversationDetailRoute) -> Unit) -> Unit)? = null,
    onNavigationReady: (() -> Unit)? = null,
    onExternalLayoutCompleted: (((Any) -> Unit) -> Unit)? = null,
) {
    val teenModeEnabled by socialMainViewModel.isTeenModeEnabled.collectAsState(false)
    // Remembered without keys, so startRoute is resolved only on first composition; later changes
    // to startRoute do not move the start destination.
    var finalStartRoute by remember { mutableStateOf<Any>(routeOrDefault(TaraStartRoute, startRoute)) }

    // Teen mode returns before any other state, effect or NavHost is composed. Because
    // finalStartRoute is remembered above this branch, setting it to DiscoverRoute means the nav
    // host starts at Discover if teen mode is later switched off.
    if (teenModeEnabled) {
        finalStartRoute = DiscoverRoute
        TeenModeBlockerScreen()
        return // 不显示其他UI
    }

    // 获取状态和事件
    val uiState by socialMainViewModel.uiState.collectAsState()
    // Avatar URL used for the TaraNet tab badge; null when the URL is null or blank.
    val openedProfileShowCard = uiState.taraNetTabBadge.avatarUrl.takeUnless { it.isNullOrBlank() }
    // Kept as a MutableState holder so TabBarAnimatedContent can update the reveal state that this
    // composable also reads and resets.
    val taraNetAvatarBadgeRevealStateHolder = remember { mutableStateOf(AvatarBadgeRevealState()) }
    var taraNetAvatarBadgeRevealState by taraNetAvatarBadgeRevealStateHolder
    // A single State object that always holds the newest uiState, passed to the tab bar so it
    // reads current values without being handed a new parameter on each change.
    val mainUiStateHolder = rememberUpdatedState(uiState)
    val taraNetAvatarBadgeVisible = uiState.showTaraNetTabRedDot

    // Clears revealedUrl when the red dot is hidden, there is no avatar, or the reveal belonged to
    // another URL. Example: revealedUrl "a" with a new avatar "b" is reset to null, while an
    // unchanged "a" is kept. This runs only when the dot visibility or the avatar URL changes.
    LaunchedEffect(taraNetAvatarBadgeVisible, openedProfileShowCard) {
        val currentRevealState = taraNetAvatarBadgeRevealState
        val openedAvatarUrl = openedProfileShowCard?.takeIf { it.isNotBlank() }
        if (!uiState.showTaraNetTabRedDot || openedAvatarUrl == null || currentRevealState.revealedUrl != openedAvatarUrl) {
            taraNetAvatarBadgeRevealState = currentRevealState.copy(revealedUrl = null)
        }
    }

    // Test timeline label for the TaraNet red dot; it is recorded each time the label changes.
    val aiTestTaraNetRedDot = when {
        !uiState.showTaraNetTabRedDot -> "hidden"
        openedProfileShowCard != null -> "avatar"
        else -> "plain"
    }
    LaunchedEffect(aiTestTaraNetRedDot) {
        AiTestTimelineRecorder.record("moment_feed", "red_dot", aiTestTaraNetRedDot)
    }

    // Maps the view model's current route to a tab key; non-tab routes give null, and the effect
    // below records nothing for them.
    val mainTabRecorderKey = when {
        uiState.currentRoute.isRouteMatch(DiscoverRoute::class) -> "discover"
        uiState.currentRoute.isRouteMatch(TaraNetRoute::class) -> "taranet"
        uiState.currentRoute.isRouteMatch(MessageRoute::class) -> "message"
        uiState.currentRoute.isRouteMatch(MyProfileRoute::class) -> "my_profile"
        else -> null
    }
    LaunchedEffect(mainTabRecorderKey) {
        val tabKey = mainTabRecorderKey ?: return@LaunchedEffect
        AiTestTimelineRecorder.record("navigation", "main_tab", tabKey)
    }

    val appConfig by socialMainViewModel.appConfig.collectAsState()
    val currentAgentConfig by socialMainViewModel.currentAgentConfig.collectAsState()
    val autoConnectOverlayState by AutoConnectChromeStore.chromeState.collectAsState()
    val currentOsState by socialMainViewModel.currentOsState.collectAsState()
    val taraObservationUnreadCount by socialMainViewModel.taraObservationUnreadCount.collectAsState(0)
    val taraObservationCometState by socialMainViewModel.taraObservationCometState.collectAsState(TaraObservationCometState())

    // Two controllers: navController backs the main app, and newNavController backs the share
    // overlay NavHost drawn above it.
    val navController = rememberNavController()
    val newNavController = rememberNavController()
    // Provided through LocalConversationShareLauncher, so screens can open the share UI on the
    // overlay controller without pushing onto the main back stack.
    val shareLauncher = remember(newNavController) {
        object : ConversationShareLauncher {
            override fun launch(route: ConversationShareRoute) {
                newNavController.navigate(route) { }
            }
        }
    }
    // rememberSaveable keeps the login agreement mode through Activity recreation; it is handed to
    // AppNavHost and to navigation commands.
    val loginAgreementEntryModeState = rememberSaveable {
        mutableStateOf<LoginAgreementEntryMode?>(null)
    }
    var loginAgreementEntryMode by loginAgreementEntryModeState
    // Read inside the external-conversation navigation lambda, so the log records the verdict
    // current at navigation time rather than at capture time.
    val latestImeCompatibilityVerdict by rememberUpdatedState(LocalImeCompatibilityVerdict.current)
    // 获取当前的 NavBackStackEntry，导航发生变化时更新
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // Identity hash of the controller, attached to every log line so entries from different
    // controller instances can be told apart.
    val mainAppNavControllerHash = remember(navController) { System.identityHashCode(navController) }
    // Logs activation and disposal once per navController instance, together with the resolved
    // start route and whether initial routes were passed in.
    DisposableEffect(navController) {
        TaraLogger.log(
            "MainApp",
            "mainApp active " +
                "startRoute=${describeRouteName(finalStartRoute)} " +
                "navControllerHash=$mainAppNavControllerHash " +
                "hasInitialExternalRoute=${initialExternalRoute != null} " +
                "hasInitialConversationRoute=${initialConversationDetailRoute != null}",
            priority = Log.INFO,
        )
        onDispose {
            TaraLogger.log("MainApp", "mainApp disposed navControllerHash=$mainAppNavControllerHash", priority = Log.INFO)
        }
    }
    val coroutineScope = rememberCoroutineScope()
    // Guards the one-time work in onGloballyPositioned, which otherwise runs on every layout pass.
    var firstShow by remember {
        mutableStateOf(true)
    }
    // Held as MutableState objects so TabBarAnimatedContent and handleNavigationCommand can write
    // them directly.
    val navigationShadowState = remember { mutableStateOf(false) }
    var navigationShadow by navigationShadowState
    val showTaraPublishDialogState = remember { mutableStateOf(false) }
    var showTaraPublishDialog by showTaraPublishDialogState

    val currentDestinationRoute = navBackStackEntry?.destination?.route
    // Test labels for the current screen; AddTaraRoute and SearchTaraRoute both record as
    // "search_tara".
    val aiTestNavigationScreen = when {
        currentDestinationRoute.isRouteMatch(LoginRoute::class) -> "login_phone_input"
        currentDestinationRoute.isRouteMatch(MessageRoute::class) -> "message"
        currentDestinationRoute.isRouteMatch(TaraHelpDetailRoute::class) -> "tara_help"
        currentDestinationRoute.isRouteMatch(TaraSkillRoute::class) -> "skill"
        currentDestinationRoute.isRouteMatch(UserProfileRoute::class) -> "user_profile"
        currentDestinationRoute.isRouteMatch(MessageSearchRoute::class) -> "message_search"
        currentDestinationRoute.isRouteMatch(SearchTaraRoute::class) -> "search_tara"
        currentDestinationRoute.isRouteMatch(AddTaraRoute::class) -> "search_tara"
        else -> null
    }
    val navEntryId = navBackStackEntry?.id
    // Keyed on the entry id as well, so a new entry of the same screen type is recorded again.
    LaunchedEffect(navEntryId, aiTestNavigationScreen) {
        val screen = aiTestNavigationScreen ?: return@LaunchedEffect
        AiTestTimelineRecorder.record("navigation", "screen", screen)
    }

    // isMainTab and isExitRootRoute use the view model's route, while isOnboardingRoute checks the
    // destination hierarchy, which also covers pages nested inside OnboardingGraph.
    val isMainTab = uiState.currentRoute.matchesAnyRoute(mainTabRoutes)
    val isExitRootRoute = isTaraStartRoute(uiState.currentRoute)
    val isOnboardingRoute = navBackStackEntry?.destination?.hierarchy?.any { it.hasRoute(OnboardingGraph::class) } == true

    // The guard is remembered so it keeps its state across recompositions and effect restarts.
    val restoredOnboardingRouteGuard = remember { Latch() }
    // Handles a restored onboarding page. The effect waits two frames for the restored back stack,
    // then asks the guard. On REDIRECT_TO_DISCOVER it navigates to Discover, pops the whole
    // onboarding graph inclusively so back cannot return to it, and uses launchSingleTop to avoid
    // a duplicate Discover entry. KEEP_RESTORED_PAGE only logs, and any other decision does
    // nothing.
    LaunchedEffect(restoredTask, startupAdmissionOutcome, navController) {
        // 等待两帧，让恢复的导航栈就位
        repeat(2) {
            withFrameNanos { }
        }
        val currentDestination = navController.currentDestination
        val isRestoredOnboardingRoute =
            currentDestination?.hierarchy?.any { it.hasRoute(OnboardingGraph::class) } == true
        val restoredRoute = describeRouteName(currentDestination?.route)
        val decision = restoredOnboardingRouteGuard.decide(
            restoredTask,
            currentDestination != null,
            startupAdmissionOutcome,
            isRestoredOnboardingRoute,
        )
        when (decision) {
            RestoredOnboardingRouteDecision.REDIRECT_TO_DISCOVER -> {
                TaraLogger.log(
                    "MainApp",
                    "restoredOnboardingRoute decision=redirect reason=completed_guide_restored isOnboardingRoute=true restoredRoute=$restoredRoute",
                    priority = Log.WARN,
                )
                navController.navigate(DiscoverRoute) {
                    popUpTo<OnboardingGraph> { inclusive = true }
                    launchSingleTop = true
                }
            }
            RestoredOnboardingRouteDecision.KEEP_RESTORED_PAGE -> {
                TaraLogger.log(
                    "MainApp",
                    "restoredOnboardingRoute decision=keep reason=normal_business_route isOnboardingRoute=false restoredRoute=$restoredRoute",
                    priority = Log.INFO,
                )
            }
            else -> {}
        }
    }

    val lastBackPressTime = remember { mutableStateOf(0L) }
    // The view model observes this controller; this runs again only if a new controller instance
    // is created.
    LaunchedEffect(navController) {
        socialMainViewModel.listenToNavController(navController)
    }
    // Computed once on first composition from appConfig as it was then. A missing Chat guide entry
    // counts as finished, and this flag gates the update dialog on the Message tab.
    val isChatGuideFinished by remember {
        val chatGuideStatus = appConfig?.noviceGuideStatus?.firstOrNull { it.type == NoviceGuideType.Chat.value }
        mutableStateOf(chatGuideStatus == null || chatGuideStatus.finished)
    }
    val currentUserDemand by socialMainViewModel.currentUserDemand.collectAsState()
    val context = LocalContext.current

    // Publish sheet actions clear the sheet flag first; the navigation itself runs in a launched
    // coroutine rather than inside the click callback.
    val navigateAfterPublishSheetDisposed: (Any) -> Unit = { route ->
        coroutineScope.launch {
            navController.navigate(route)
        }
    }
    // Navigation callback for external routes; it is used for initialExternalRoute and handed to
    // onExternalLayoutCompleted.
    val navigateToExternalRoute: (Any) -> Unit = { route ->
        coroutineScope.launch {
            TaraLogger.log(
                "MainApp",
                "navigateToExternalRoute route=${describeRouteName(route)} navControllerHash=$mainAppNavControllerHash",
                priority = Log.INFO,
            )
            navController.navigate(route)
        }
    }
    // Navigation callback for external conversations; it is used for
    // initialConversationDetailRoute and handed to onLayoutCompleted.
    val navigateToExternalConversationRoute: (ConversationDetailRoute) -> Unit = { route ->
        coroutineScope.launch {
            TaraLogger.log(
                "MainApp",
                "navigateToExternalConversationRoute navControllerHash=$mainAppNavControllerHash " +
                    "imeVerdict=$latestImeCompatibilityVerdict",
                priority = Log.INFO,
            )
            navController.navigate(route)
        }
    }

    // Back press order: on an onboarding-graph page not in onboardingRoutes, double-press exit;
    // otherwise a tab other than Discover goes to Discover; otherwise pop (debounced) if there is
    // a previous entry; otherwise root handling, where only tab or TaraStart routes may exit.
    // Example: on MessageRoute, back goes to Discover, and a second and third quick back press
    // there exits the app.
    BackHandler {
        val rawRoute = currentDestinationRoute
        val shouldDoubleExit = if (isOnboardingRoute) {
            !rawRoute.matchesAnyRoute(onboardingRoutes)
        } else {
            false
        }
        if (shouldDoubleExit) {
            handleRootBackPress(context, lastBackPressTime = lastBackPressTime, canDoubleExit = true)
        } else {
            val currentRoute = uiState.currentRoute
            val shouldBackToDiscover = currentRoute.matchesAnyRoute(mainTabRoutes) &&
                !currentRoute.isRouteMatch(DiscoverRoute::class)
            when {
                shouldBackToDiscover -> {
                    navController.navigateTo(DiscoverRoute)
                }
                navController.previousBackStackEntry != null -> {
                    navController.popBackStackDebounced()
                }
                else -> {
                    handleRootBackPress(context, lastBackPressTime = lastBackPressTime, canDoubleExit = isExitRootRoute)
                }
            }
        }
    }

    // 处理来自 ViewModel 的导航命令
    LaunchedEffect(Unit) {
        // collectLatest cancels handling of a command that is still suspended when a newer one
        // arrives. The shadow and login-mode states are passed so a command can update them.
        socialMainViewModel.navigationCommand.collectLatest { command ->
            TaraLogger.log(
                "MainApp",
                "navigationCommand route=${describeRouteName(command)} navControllerHash=$mainAppNavControllerHash",
                priority = Log.INFO,
            )
            navController.handleNavigationCommand(
                command,
                socialMainViewModel,
                mainAppNavControllerHash,
                navigationShadowState,
                loginAgreementEntryModeState,
            )
        }
    }

    // ========== Post Guide Sheet (帖子上传引导) ==========
    if (uiState.showPostGuide) {
        // Dismissal goes through the view model; "go post" opens the status update graph.
        PostGuideSheet(
            onDismiss = { socialMainViewModel.onPostGuideDismissed() },
            onGoPost = {
                navController.navigate(UpdateStatusGraph)
            },
            userAvatarUrl = uiState.currentUserAvatarUrl ?: ""
        )
    }

    // ========== App Update Dialog ==========
    if (uiState.isShowAppUpdateDialog &&
        (uiState.currentRoute.isRouteMatch(DiscoverRoute::class)
            || (uiState.currentRoute.isRouteMatch(MessageRoute::class) && isChatGuideFinished))
    ) {
        // The update dialog needs appUpdateInfo in addition to the flag, and it is shown only on
        // Discover, or on Message once the chat guide is finished.
        uiState.appUpdateInfo?.let { info ->
            AppUpdateDialog(
                onDismissRequest = { socialMainViewModel.hideAppUpdateDialog() },
                appUpdateInfo = info,
                onConfirm = {
                    // 跳转到应用市场或下载链接
                    EmptyUtils.startAppMarket(context, context.packageName, info.downloadUrl)
                    // 如果是非强制更新，用戶點擊升級後關閉彈窗
                    if (info.updateType == AppUpdateType.Optional.value) {
                        // Optional updates close the dialog after the store opens; other update
                        // types keep it showing.
                        socialMainViewModel.hideAppUpdateDialog()
                    }
                },
            )
        }
    }

    // Shown while a clipboard search result is set. Confirming hides the dialog, then opens the
    // user profile only when the result has a user ID.
    if (uiState.searchUserByClipboard != null) {
        val onClick: () -> Unit = {
            socialMainViewModel.hideSearchUserByTaraNumDialog()
            uiState.searchUserByClipboard?.let {
                val userId = it.userProfile?.userID
                userId?.let { id ->
                    navController.navigate(
                        UserProfileRoute(
                            userId = id
                        )
                    )
                }
            }
        }
        // The primary button and the profile card both use the same onClick.
        WithCenterCloseDialog(
            title = stringResource(R.string.search_profile_by_tara_num_title),
            primaryContent = stringResource(R.string.search_profile_by_tara_num_confirm),
            onPrimaryClick = { onClick() },
            onDismissRequest = {
                socialMainViewModel.hideSearchUserByTaraNumDialog()
            },
        ) {
            // The card renders the same clipboard result that the dialog is shown for.
            SearchUserProfileWidget(uiState.searchUserByClipboard, onClick)
        }
    }

    // Created outside the condition so the sheet state survives while the dialog is hidden.
    val publishSheetState = rememberModalBottomSheetState()
    // Every dialog action clears the flag before navigating, so the sheet is removed from
    // composition.
    if (showTaraPublishDialog) {
        TaraPublishDialog(
            sheetState = publishSheetState,
            userDemand = currentUserDemand,
            taraUiColors = currentAgentConfig?.color?.uiColor,
            onDismissRequest = { showTaraPublishDialog = false },
            onPostStatusClick = {
                showTaraPublishDialog = false
                navigateAfterPublishSheetDisposed(UpdateStatusRoute())
            },
            onPublicTaskClick = {
                showTaraPublishDialog = false
                val type = if (currentUserDemand != null) {
                    // REEDIT when a demand exists with non-empty text; CREATE when there is no
                    // demand or its text is null or empty.
                    if (!currentUserDemand?.demand.isNullOrEmpty()) TaraTaskType.REEDIT else TaraTaskType.CREATE
                } else {
                    TaraTaskType.CREATE
                }
                navigateAfterPublishSheetDisposed(
                    TaskPublisherRoute(type.value, TaraTaskPublishPlatform.PUBLISH_SHEET.value)
                )
            }
        )
    }

    // Layers are drawn in order, later ones on top: the Scaffold with the main nav host, then the
    // share overlay, then the aurora, then the interaction blocker.
    Box(
        modifier = Modifier
            .fillMaxSize()
    ) {
        CompositionLocalProvider(LocalConversationShareLauncher provides shareLauncher) {
            Scaffold(
                modifier = Modifier.onGloballyPositioned {
                    if (firstShow) {
                        firstShow = false
                        // The external route's coroutine is launched before the conversation
                        // route's, so the initial conversation navigation is queued second.
                        initialExternalRoute?.let(navigateToExternalRoute)
                        initialConversationDetailRoute?.let(navigateToExternalConversationRoute)
                        onExternalLayoutCompleted?.invoke(navigateToExternalRoute)
                        onLayoutCompleted?.invoke(navigateToExternalConversationRoute)
                        onNavigationReady?.invoke()
                    }
                },
                bottomBar = {
                    TabBarAnimatedContent(
                        isMainTab = isMainTab,
                        navController = navController,
                        socialMainViewModel = socialMainViewModel,
                        showTaraPublishDialog = showTaraPublishDialogState,
                        taraNetAvatarBadgeUrl = openedProfileShowCard,
                        taraNetAvatarBadgeRevealState = taraNetAvatarBadgeRevealStateHolder,
                        navigationShadow = navigationShadowState,
                        mainUiState = mainUiStateHolder,
                    )()
                },
                containerColor = Color.Black,
            ) { innerPadding ->
                AppNavHost(
                    navController = navController,
                    startDestination = finalStartRoute,
                    onboardingStartRoute = onboardingStartRoute,
                    loginAgreementEntryMode = loginAgreementEntryMode,
                    onLoginAgreementEntryModeChange = { loginAgreementEntryMode = it },
                    socialMainViewModel = socialMainViewModel,
                    mainUiState = uiState,
                    currentOsState = currentOsState,
                    currentAgentConfig = currentAgentConfig,
                    taraObservationUnreadCount = taraObservationUnreadCount,
                    taraObservationCometState = taraObservationCometState,
                    navigationScope = coroutineScope,
                    innerPadding = innerPadding,
                )
            }
        }

        // The overlay starts on an idle destination whose content is empty, and all transitions
        // are disabled so share screens appear and disappear without animation.
        NavHost(
            navController = newNavController,
            startDestination = ConversationShareOverlayIdleRoute,
            modifier = Modifier.fillMaxSize(),
            enterTransition = { EnterTransition.None },
            exitTransition = { ExitTransition.None },
            popEnterTransition = { EnterTransition.None },
            popExitTransition = { ExitTransition.None },
        ) {
            composable<ConversationShareOverlayIdleRoute> { }
            // Share content receives both controllers: the overlay controller and the main one.
            composable<ConversationShareRoute> { entry ->
                MainAppKt_MainApp_20_6_1(newNavController, navController)(this, entry)
            }
        }

        // 9. 全局自动连接流星雨叠加层
        val isAutoConnectVisible = autoConnectOverlayState.visible
        // The aurora layer is composed at all times and gets the visibility and blocking flags
        // itself.
        val isAutoConnectBlocking = autoConnectOverlayState.blockInteraction

        // 9.1 只负责视觉渲染流星雨
        AutoConnectAuroraOverlay(
            isAutoConnectVisible,
            isAutoConnectBlocking,
            currentAgentConfig?.color?.uiColor.orEmpty(),
            Modifier.fillMaxSize(),
            true,
        )
        // 9.2 拦截层
        if (autoConnectOverlayState.blockInteraction) {
            // Composed after the root BackHandler, so while blocking is active this empty handler
            // takes back presses first and swallows them.
            BackHandler(enabled = autoConnectOverlayState.blockInteraction) { }
            // The stop bar shows only on Discover; the aurora is turned off here because the
            // separate layer above already draws it.
            AutoConnectOverlay(
                visible = isAutoConnectVisible,
                blockInteraction = isAutoConnectBlocking,
                showStopBar = uiState.currentRoute.isRouteMatch(DiscoverRoute::class),
                showAurora = false,
                stepSeq = autoConnectOverlayState.stepSeq,
                colors = currentAgentConfig?.color?.uiColor,
                onBack = { },
                onStopClick = { },
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}

/**
 * Draws nothing when resp is null. The card is clipped before it is made clickable, so the press
 * feedback follows the 12 dp rounded corners.
 */
@Composable
fun SearchUserProfileWidget(resp: UserProfileResp?, onClick: () -> Unit) {
    resp?.let { resp ->
        Row(modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .clickableWithoutDoubleClick(onClick = { onClick() })
            .background(PlaceHolderBackground, RoundedCornerShape(12.dp))
            .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start) {
            // The avatar uses the user's agent color, when it has one, for its ring.
            userAvatarWidget(
                modifier = Modifier.size(32.dp),
                strokeWidth = 2.dp,
                imageSize = 25.dp,
                modifierSize = Modifier.size(25.dp),
                taraColors = resp.agentConfig.color?.uiColor,
                imgUrl = resp.userProfile.avatarUrl
            )
            Spacer(modifier = Modifier.width(8.dp))
            // weight(1f) lets the text column take the width left after the avatar and the spacer.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = resp.userProfile.nickName,
                    color = BubbleWhite,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 18.sp
                )
                // The title line appears only when it is not blank, and it is cut to one line with
                // an ellipsis.
                if (resp.userProfile.title.isNotBlank()) {
                    Text(
                        text = resp.userProfile.title,
                        color = TextSecondary,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 18.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        }
    }
}
