/*
 * Shows a swipeable deck of help-request cards for one box item. TaraHelpDetailScreen collects
 * TaraNetViewModel state, reports a page observation, marks the box read on entry, on pause and on
 * back, and passes the state to TaraHelpDemandFeedContainer. The container shows a spinner while
 * feedCards is null and otherwise builds TaraHelpDemandFeedWidget. The widget stacks the card
 * slider over an animated empty panel and keeps the slider mounted until the last card's fly-out
 * ends. Skip and send move cards through sliderState.triggerFlyOut, and a tip row below shows how
 * long the top card has left.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.torlavel.social.R
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.debug.AiTestClock
import com.torlavel.social.performance.PerformancePage
import com.torlavel.social.performance.PerformancePageContentObservation
import com.torlavel.social.performance.PerformancePageEffect
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.CommonLoading
import com.torlavel.social.ui.components.CommonTitleBar
import com.torlavel.social.ui.components.TaraMiddleButton
import com.torlavel.social.ui.navigation.TaraHelpDetailRoute
import com.torlavel.social.ui.screens.taranet.widget.StackedCardSlider
import com.torlavel.social.ui.screens.taranet.widget.SwipeCardCallbacks
import com.torlavel.social.ui.screens.taranet.widget.TaraNetDemandFeedCard
import com.torlavel.social.ui.screens.taranet.widget.rememberStackedCardSliderState
import com.torlavel.social.ui.semantics.requireDescription
import com.torlavel.social.viewmodel.taranet.TaraNetUiState
import com.torlavel.social.viewmodel.taranet.TaraNetViewModel
import app.social.model.AgentConfig
import app.social.model.DemandFeedCard
import kotlinx.coroutines.delay

/**
 * Used as the slider's stackOffset between stacked cards; the slider's top padding is twice this
 * plus 12dp, so 32dp.
 */
val TaraHelpCardSpacing = 10.dp

/**
 * Puts the card slider over an empty-state panel with a countdown tip below. It uses two flags:
 * previousHasData records whether cards were ever shown, and sliderMounted keeps the slider in
 * composition after the list empties so the last card can finish animating.
 */
@Composable
@Suppress("LongParameterList")
fun TaraHelpDemandFeedWidget(
    sliderState: SwipeCardCallbacks,
    demandFeedState: TaraNetUiState,
    myAgentConfig: State<AgentConfig?>,
    onUserAvatarClick: (String) -> Unit,
    onImageClick: (cardIndex: Int, sourceIds: List<String>, c2cConversationOpenSources: List<String>) -> Unit,
    onToChatClick: (card: DemandFeedCard) -> Unit,
    onSkipClick: (card: DemandFeedCard) -> Unit,
    onSendMessageClick: (card: DemandFeedCard) -> Unit,
    editMySkillClick: () -> Unit
) {
    // A null feed counts as empty here; the container in this file sends null to the loading state
    // before this widget is reached.
    val demandFeedList = demandFeedState.feedCards ?: emptyList()
    // Latches to true the first time a non-empty list is composed and is never reset, so an empty
    // panel that appears after cards were shown gets isLoading = true and fades in.
    var previousHasData by remember { mutableStateOf(false) }
    SideEffect { if (demandFeedList.isNotEmpty()) previousHasData = true }

    // Starts true only if cards exist on first composition and becomes true again whenever the
    // list turns non-empty. Only the completion callback or the fallback below clear it, so an
    // empty list alone does not remove the slider.
    var sliderMounted by remember { mutableStateOf(demandFeedList.isNotEmpty()) }
    LaunchedEffect(demandFeedList.isNotEmpty()) { if (demandFeedList.isNotEmpty()) sliderMounted = true }

    // The slider reports the end of all its animations through this callback, which unmounts it.
    // Clearing the callback on dispose stops a stale lambda from writing state after this widget
    // leaves composition.
    DisposableEffect(sliderState) {
        sliderState.onAllAnimationsComplete = { sliderMounted = false }
        onDispose { sliderState.onAllAnimationsComplete = null }
    }
    // Fallback unmount 600ms after the list empties, in case no completion callback arrives. If
    // cards return first, the key changes and the restarted effect cancels the pending delay.
    LaunchedEffect(demandFeedList.isEmpty(), previousHasData) {
        if (demandFeedList.isEmpty() && previousHasData) { delay(600L); sliderMounted = false }
    }

    Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            // The empty panel is composed before the slider, so while the slider is still mounted
            // it draws on top of the panel.
            if (demandFeedList.isEmpty()) TaraHelpEmptyWidget(modifier = Modifier.fillMaxSize(), isLoading = previousHasData, onClick = editMySkillClick)
            if (sliderMounted) {
                StackedCardSlider(modifier = Modifier.fillMaxSize().padding(top = TaraHelpCardSpacing * 2 + 12.dp), enabled = true, state = sliderState, items = demandFeedList, stackOffset = TaraHelpCardSpacing) { demandFeed ->
                    val primaryKey = demandFeed.primaryKey
                    // Keyed on primaryKey so each card's lambdas keep the same identity across
                    // recompositions of that card.
                    val stableOnUserAvatarClick = remember(primaryKey) { { onUserAvatarClick(demandFeed.primaryKey) } }
                    val stableOnToChatClick = remember(primaryKey) { { onToChatClick(demandFeed) } }
                    val stableOnSkipClick = remember(primaryKey) { { onSkipClick(demandFeed) } }
                    val stableOnSendClick = remember(primaryKey) { { onSendMessageClick(demandFeed) } }
                    val stableOnImageClick = remember(primaryKey) { { idx: Int, src: List<String>, c2c: List<String> -> onImageClick(idx, src, c2c) } }
                    TaraNetDemandFeedCard(demandFeed = demandFeed, isTextSending = demandFeedState.isTextSending, myAgentConfig = myAgentConfig, onUserAvatarClick = stableOnUserAvatarClick, onImageClick = stableOnImageClick, onToChatClick = stableOnToChatClick, onSkipClick = stableOnSkipClick, onSendClick = stableOnSendClick)
                }
            }
        }
        Spacer(modifier = Modifier.height(10.dp))
        // currentTopCard drives the remaining-time text, and totalCount drives the count of other
        // cards.
        TaraHelpDemandFeedTipWidget(totalCount = demandFeedState.totalCount, topDemandFeed = demandFeedState.currentTopCard)
        Spacer(modifier = Modifier.height(8.dp))
    }
}

/**
 * Shown by the container while feedCards is still null.
 */
@Composable
fun TaraHelpDemandFeedLoadingState() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CommonLoading() }
}

/**
 * Reads the time from AiTestClock's override when it is non-null and otherwise from the system
 * clock. expireTime is multiplied by 1000, so it is taken as seconds. For example, 9,000,000ms
 * left gives hours = 2 and shows 2 with the hour unit. 1,800,000ms gives hours = 0, so minutes =
 * 30. Any negative or sub-minute gap is clamped to 1 minute. The last format argument, totalCount
 * - 1, counts the cards after the top one.
 */
@Composable
fun TaraHelpDemandFeedTipWidget(totalCount: Int, topDemandFeed: DemandFeedCard?) {
    val currentTimeMillis by AiTestClock.overrideMillis.collectAsState()
    val now = currentTimeMillis ?: System.currentTimeMillis()
    val tipText = if (topDemandFeed == null) {
        stringResource(R.string.tara_net_feed_count_empty_tip)
    } else {
        val diffMillis = topDemandFeed.expireTime * 1000 - now
        val hours = diffMillis / (60 * 60 * 1000)
        val (displayValue, displayUnit) = if (hours >= 1) hours.toInt() to stringResource(R.string.common_time_unit_hour)
        else (diffMillis / (60 * 1000)).toInt().coerceAtLeast(1) to stringResource(R.string.common_time_unit_minute)
        stringResource(R.string.tara_net_feed_count_tip, displayValue, displayUnit, (totalCount - 1))
    }
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        // Faded divider lines on both sides of the tip; the two gradients run in mirrored
        // directions.
        Spacer(modifier = Modifier.weight(1f).height(1.dp).alpha(0.15f).background(Brush.horizontalGradient(listOf(Color(0x999999), Color.White))))
        Spacer(modifier = Modifier.width(12.dp))
        Text(text = tipText, style = TextStyle(color = AppColors.TextSecondary, fontSize = 12.sp, fontWeight = FontWeight.Normal))
        Spacer(modifier = Modifier.width(12.dp))
        Spacer(modifier = Modifier.weight(1f).height(1.dp).alpha(0.15f).background(Brush.horizontalGradient(listOf(Color.White, Color(0x999999)))))
    }
}

/**
 * Animated empty-state panel. isLoading only sets the starting alpha: 0 fades in to 1, while 1
 * shows the panel at once. Because Animatable is remembered, a later change to isLoading leaves
 * the starting alpha as it was.
 */
@Composable
fun TaraHelpEmptyWidget(modifier: Modifier = Modifier, isLoading: Boolean = false, onClick: () -> Unit) {
    val textMeasurer = rememberTextMeasurer()
    val state = remember { EmptyWidgetState() }
    val nowAnimNanosState = remember { mutableLongStateOf(0L) }
    val entryAlpha = remember { Animatable(if (isLoading) 0f else 1f) }
    // Restarts whenever isLoading changes. The frame loop never ends by itself and stops only when
    // the panel leaves composition. Each frame writes the frame time into state, which invalidates
    // the Canvas draw below.
    LaunchedEffect(isLoading) {
        if (isLoading) entryAlpha.animateTo(1f)
        // Drives the canvas animation with the frame clock
        while (true) withFrameNanos { nowAnimNanosState.longValue = it }
    }

    // Alpha comes first in the chain, so the padding, the clipped background and all children fade
    // together.
    Box(modifier = modifier.alpha(entryAlpha.value).padding(top = 34.dp).clip(RoundedCornerShape(32.dp)).fillMaxSize().semantics {}.background(AppColors.TabContainerBackground)) {
        Canvas(modifier = Modifier.fillMaxSize()) { state.draw(this, textMeasurer, nowAnimNanosState.longValue) }
        Column(modifier = Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
            // A hardcoded literal, unlike the stringResource texts below it.
            Text(text = "暂无更多Tara喊你帮", style = TextStyle(color = AppColors.BubbleWhite, fontSize = 26.sp, fontWeight = FontWeight.ExtraBold))
            Spacer(modifier = Modifier.height(12.dp))
            Text(text = stringResource(R.string.tara_net_feed_empty_content), style = TextStyle(color = AppColors.TextTertiary, fontSize = 16.sp, fontWeight = FontWeight.Normal))
            Spacer(modifier = Modifier.height(32.dp))
            TaraMiddleButton(modifier = Modifier.width(195.dp).semantics {}, text = stringResource(R.string.tara_net_feed_empty_click_text), onClick = onClick)
        }
    }
}

/**
 * Entry screen for one box item. It sets up exit handling, read-marking and route tracking, then
 * delegates the content to the container.
 */
@Composable
fun TaraHelpDetailScreen(
    navController: NavController,
    socialMainViewModel: SocialMainViewModel,
    boxItemId: String,
    title: String?,
    viewModel: TaraNetViewModel = hiltViewModel()
) {
    val uiState by viewModel.taraNetUiState.collectAsState()
    val feedCards = uiState.feedCards
    // Null, non-empty and empty feeds each report a different observation; only the null case is
    // built with explicit flags.
    val pageObservation = when {
        feedCards == null -> PerformancePageContentObservation(true, false, false, false)
        feedCards.isNotEmpty() -> PerformancePageContentObservation.create(hasContent = true)
        else -> PerformancePageContentObservation.create()
    }
    PerformancePageEffect(page = PerformancePage.TARA_HELP, observation = pageObservation)
    val sliderState = rememberStackedCardSliderState()
    val myAgentConfig = viewModel.myAgentConfig.collectAsState()
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = navBackStackEntry?.destination?.route
    val lifecycleOwner = LocalLifecycleOwner.current
    // Marks the box read and pops the back stack only from the view model's completion callback.
    // Remembered so the back handler and the title bar share one lambda; the trailing Unit makes
    // the lambda return Unit.
    val exitTaraHelpDetail = remember(navController, viewModel, boxItemId) { { viewModel.markTaraHelpBoxReadBeforeExit(boxItemId) { navController.popBackStack() }; Unit } }
    BackHandler(onBack = exitTaraHelpDetail)
    // Keyed on Unit, so it runs once each time the screen enters composition.
    LaunchedEffect(Unit) { viewModel.startTaraHelpDetailSession() }
    // The box is also marked read on ON_PAUSE below and on exit through exitTaraHelpDetail.
    LaunchedEffect(boxItemId) { viewModel.markTaraHelpBoxRead(boxItemId) }
    LaunchedEffect(currentRoute) {
        // True when the route equals TaraHelpDetailRoute's qualified name or extends it with "/"
        // or "?". For example, "<name>?boxItemId=x" gives true, while a null route or another
        // screen's route gives false.
        val isTopBlocking = currentRoute != null && TaraHelpDetailRoute::class.qualifiedName.let { route -> route != null && (currentRoute == route || currentRoute.startsWith("$route/") || currentRoute.startsWith("$route?")) }
        viewModel.onDetailRouteTopChanged(isTopBlocking)
    }
    // Keyed on lifecycleOwner and boxItemId, so a new box id removes the old observer and
    // registers a new one.
    DisposableEffect(lifecycleOwner, boxItemId) {
        val observer = LifecycleEventObserver { _, event -> when (event) { Lifecycle.Event.ON_PAUSE -> viewModel.markTaraHelpBoxRead(boxItemId); else -> Unit } }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    Scaffold(
        modifier = Modifier.fillMaxSize().requireDescription("page:tara-help-detail"),
        containerColor = Color.Black,
        topBar = { CommonTitleBar(navController = navController, title = title?.takeIf { it.isNotBlank() } ?: "Tara 喊你帮", titleFontSize = 19f, onBackClick = exitTaraHelpDetail) }
    ) { innerPadding ->
        Box(modifier = Modifier.fillMaxSize().background(Color.Black).padding(innerPadding).padding(start = 16.dp, end = 16.dp, bottom = 8.dp), contentAlignment = Alignment.Center) {
            // This onExit pops directly and does not call markTaraHelpBoxReadBeforeExit, unlike
            // the back and title-bar paths.
            TaraHelpDemandFeedContainer(controller = navController, socialMainViewModel = socialMainViewModel, sliderState = sliderState, uiState = uiState, myAgentConfig = myAgentConfig, viewModel = viewModel, onExit = { navController.popBackStack() })
        }
    }
}

@Composable
fun TaraHelpDemandFeedContainer(controller: NavController, socialMainViewModel: SocialMainViewModel, sliderState: SwipeCardCallbacks, uiState: TaraNetUiState, myAgentConfig: State<AgentConfig?>, viewModel: TaraNetViewModel, onExit: () -> Unit) {
    val context = LocalContext.current
    // Shows the spinner and returns early while the feed is null; the widget only ever sees a
    // loaded list.
    if (uiState.feedCards == null) { TaraHelpDemandFeedLoadingState(); return }
    // Avatar and image clicks do nothing. Skip flies the card left (-1) at once and then tells the
    // view model. Send flies it right (1) only after the send succeeds. If triggerFlyOut is null,
    // the safe call skips the animation but the view model call still happens.
    TaraHelpDemandFeedWidget(sliderState = sliderState, demandFeedState = uiState, myAgentConfig = myAgentConfig, onUserAvatarClick = { _ -> }, onImageClick = { _, _, _ -> }, onToChatClick = { card -> viewModel.jumpToTaraChat(controller, card) },
        onSkipClick = { card -> sliderState.triggerFlyOut?.invoke(-1); viewModel.onSkipCard(card) },
        onSendMessageClick = { card -> viewModel.sendMessage(card, onSendSuccess = { sliderState.triggerFlyOut?.invoke(1) }) }, editMySkillClick = onExit)
}
