/*
 * Renders the TaraNet moment feed tab and wires it to TaraNetMomentFeedViewModel and the parent
 * SocialMainViewModel. TaraNetScreen collects the view model's uiState, and
 * TaraNetMomentFeedContent picks a skeleton, a status page or TaraNetMomentFeedList for it. The
 * list groups cards into per-author threads with clusterMomentsByAuthor, keys its rows by
 * "moment_<thread id>" and reports the moments it shows back to the view model. A custom
 * NestedScrollConnection inside TaraNetScreen drives pull-to-refresh, and the rainbow band moves
 * through the Pulling, Squashing, Streaming and Hidden phases. While a dispatch panel is open,
 * most other taps first close it through canPerformNonDispatchInteraction. In internal builds,
 * many state changes are also written to AiTestTimelineRecorder for test timelines.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.torlavel.social.R
import com.torlavel.social.debug.AiTestTimelineRecorder
import com.torlavel.social.ui.screens.taranet.moment.dispatchPill
import app.social.model.MomentFeedUiState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Icon
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.torlavel.social.ui.screens.taranet.moment.TaraNetRefreshPhase
import com.torlavel.social.utils.combinedClickableWithoutDoubleClick
import app.social.model.MomentFeedCardUiModel
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.semantics.testTagsAsResourceId
import com.torlavel.social.debug.AnalyticsSchema
import com.torlavel.social.debug.ThemeSurfaceClassifier
import com.torlavel.social.ui.screens.taranet.moment.TaraNetMomentThread
import com.torlavel.social.viewmodel.taranet.TaraNetVisibleMoment
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.text.font.FontWeight
import com.torlavel.social.model.MomentFeedLoadPhase
import com.torlavel.social.ui.screens.taranet.moment.FeedStatusPage
import com.torlavel.social.ui.screens.taranet.moment.TaraNetMomentFeedSkeletonList
import androidx.compose.ui.input.pointer.pointerInput
import com.torlavel.social.ui.screens.taranet.moment.TaraNetMomentFeedStatusType
import com.torlavel.social.utils.ColorHelper
import kotlin.collections.firstOrNull
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalTextToolbar
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Velocity
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.debug.AiTestDebugHub
import com.torlavel.social.debug.AiTestVisualObservation
import com.torlavel.social.debug.AiTestMomentFeedPositionSnapshot
import com.torlavel.social.debug.AiTestMomentFeedPosition
import com.torlavel.social.model.MomentFeedFilter
import com.torlavel.social.performance.PerformancePage
import com.torlavel.social.performance.PerformancePageContentObservation
import com.torlavel.social.performance.PerformancePageEffect
import com.torlavel.social.performance.PerformancePageViewModelFactory
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.CommonToastContent
import com.torlavel.social.ui.components.CustomConfirmationDialog
import com.torlavel.social.ui.components.resolveColors
import com.torlavel.social.ui.components.dialog.UserFeedbackContent
import com.torlavel.social.ui.components.dialog.CommonBottomDialog
import com.torlavel.social.ui.navigation.APP_BOTTOM_NAVIGATION_HEIGHT
import com.torlavel.social.ui.navigation.DiscoverRoute
import com.torlavel.social.ui.navigation.navigateTo
import com.torlavel.social.ui.screens.taranet.moment.TaraNetMomentFeedTopBar
import com.torlavel.social.ui.screens.taranet.moment.TaraNetRainbowRefreshBand
import com.torlavel.social.ui.semantics.closeButtonDescription
import com.torlavel.social.ui.semantics.stateSemantics
import com.torlavel.social.viewmodel.taranet.TaraNetMomentFeedViewModel
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import com.torlavel.social.ui.screens.taranet.moment.NewestFirstComparator
import com.torlavel.social.ui.screens.taranet.moment.TaraNetMomentCreatedAtComparator
import com.torlavel.social.ui.screens.taranet.moment.TaraNetMomentFeedItem
import com.torlavel.social.ui.screens.taranet.moment.flush
import logging.AppLogger
import androidx.compose.foundation.shape.RoundedCornerShape

/**
 * Horizontal screen padding, counted twice (left and right) when TaraNetScreen works out the
 * moment content width.
 */
private val DefaultPadding = 16.dp

/**
 * Avatar diameter; the content width calculation in TaraNetScreen subtracts it, so changing it
 * also changes how wide moment content is laid out.
 */
private val AvatarSize = 42.dp

private val smallSpacing = 6.dp

@Composable
fun TaraNetMomentFeedActionRow(
    liked: Boolean,
    isLikeCycleTestTarget: Boolean,
    visibleLikeCount: Int?,
    dispatched: Boolean,
    animateDispatchTransition: Boolean,
    currentTaraColors: List<Color>,
    visualThemeDispatchedTarget: Boolean,
    onLikeClick: () -> Unit,
    onChatClick: () -> Unit,
    onDispatchClick: () -> Unit,
    onDispatchAnimationFinished: () -> Unit,
) {
    // Test-only state is exposed only in internal builds, so release builds never carry the state
    // marker or record the like events below.
    val isInternalBuild = AnalyticsSchema.isInternalBuild()
    // Branch order matters: the two null cases come first, then liked and count visibility combine
    // into one of four tags. For example, liked = true with visibleLikeCount = null gives the
    // "liked-count-hidden" tag.
    val likeTargetStateDescription = when {
        !isLikeCycleTestTarget -> null
        !isInternalBuild -> null
        liked && visibleLikeCount == null -> "state:taranet-moment-like-target-liked-count-hidden"
        liked -> "state:taranet-moment-like-target-liked-count-visible"
        visibleLikeCount == null -> "state:taranet-moment-like-target-unliked-count-hidden"
        else -> "state:taranet-moment-like-target-unliked-count-visible"
    }
    // The like-cycle target gets its own accessibility label, so UI tests can find that one button
    // among the feed's other like buttons.
    val likeButtonContentDescription = if (isLikeCycleTestTarget) {
        "TaraNet moment like target button"
    } else {
        "TaraNet moment like button"
    }
    // The effects sit behind the same gate as the marker, so events are recorded only for the
    // internal-build test target.
    if (likeTargetStateDescription != null) {
        // Keyed on liked alone: each like toggle records the new visual state once, and
        // recompositions that keep the same value do not record again.
        androidx.compose.runtime.LaunchedEffect(liked) {
            AiTestTimelineRecorder.recordEvent(
                topic = "moment_feed",
                key = "target_like_visual_state",
                value = if (liked) "liked" else "unliked",
            )
        }
        // Keyed on both values, so the count surface is recorded again when it appears or
        // disappears, or when the like state flips.
        androidx.compose.runtime.LaunchedEffect(liked, visibleLikeCount) {
            AiTestTimelineRecorder.recordEvent(
                topic = "moment_feed",
                key = "target_like_count_surface",
                value = if (visibleLikeCount == null) "hidden" else "visible",
            )
        }
    }

    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // TopStart box lets the invisible state marker be layered over the like button without
        // changing the row layout.
        Box(contentAlignment = Alignment.TopStart) {
            TaraNetMomentFeedCircleAction(
                iconRes = if (liked) R.drawable.ic_moment_like_selected else R.drawable.ic_taranet_like,
                contentDescription = likeButtonContentDescription,
                onClick = onLikeClick,
            )
            // The marker is a separate 16dp node, so the button's own content description stays
            // unchanged while tests read the state tag.
            if (likeTargetStateDescription != null) {
                // Invisible marker that exposes the like state to UI tests
                Box(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(16.dp)
                        .semantics {
                            // Captures the tag computed above, so the marker's description updates
                            // on the same recomposition as the like icon.
                            contentDescription = likeTargetStateDescription
                        },
                )
            }
        }
        // A null count hides the number entirely rather than showing zero.
        if (visibleLikeCount != null) {
            Text(text = visibleLikeCount.toString())
        }
        // Fixed 12dp gap between the like group and the chat button.
        Spacer(Modifier.width(12.dp))
        TaraNetMomentFeedCircleAction(
            iconRes = R.drawable.ic_taranet_chat,
            contentDescription = "TaraNet moment chat button",
            onClick = onChatClick,
        )
        // The weighted spacer takes all remaining width, pushing the dispatch pill to the row's
        // end.
        Spacer(modifier = Modifier.weight(1f))
        // Dispatch pill is always enabled; whether it animates and when it reports the animation
        // end are decided by the caller through animateDispatchTransition and
        // onDispatchAnimationFinished.
        dispatchPill(
            selected = dispatched,
            shouldAnimate = animateDispatchTransition,
            onAnimationEnd = onDispatchAnimationFinished,
            onClick = onDispatchClick,
            enabled = true,
            colors = currentTaraColors,
            showVisualState = visualThemeDispatchedTarget,
        )
    }
}

/**
 * Reads the current value of the state holder without property delegation.
 */
fun readFeedState(state: State<MomentFeedUiState>): MomentFeedUiState = state.value

fun readFloatState(state: MutableState<Float>): Float = state.value

@Composable
fun TaraNetMomentFeedAvatar(
    avatarUrl: String?,
    avatarPainter: Painter? = null,
    modifier: Modifier = Modifier,
) {
    // One shared modifier chain for both image paths: a fixed-size circle with a faint white ring,
    // so the painter and URL variants render at the same size and shape.
    val baseModifier = modifier
        .size(AvatarSize)
        .clip(CircleShape)
        .border(1.dp, Color.White.copy(alpha = 0.08f), CircleShape)
    // An explicit painter takes precedence, and avatarUrl is then ignored even when it is set.
    if (avatarPainter != null) {
        Image(
            painter = avatarPainter,
            contentDescription = null,
            modifier = baseModifier,
            contentScale = ContentScale.Crop,
        )
    } else {
        // Blank URLs become null, so Coil does not request them; the default avatar drawable
        // serves as both placeholder and error image.
        AsyncImage(
            model = avatarUrl?.takeIf { it.isNotBlank() },
            contentDescription = null,
            modifier = baseModifier,
            placeholder = painterResource(R.drawable.ic_default_user_avatar),
            error = painterResource(R.drawable.ic_default_user_avatar),
            contentScale = ContentScale.Crop,
        )
    }
}

/**
 * Two-stop gradient pair shared as a public constant.
 */
val MomentGradientColors: List<Color> = listOf(Color(0xFFE4A2F6), Color(0xFFF7A1B6))

/**
 * 圆形按钮
 */
@Composable
fun TaraNetMomentFeedCircleAction(
    iconRes: Int,
    contentDescription: String,
    debounceMillis: Long = 1000L,
    onClick: () -> Unit
) {
    // The semantics node carries the label; the inner Icon has a null description, so
    // accessibility services read the button once.
    Box(
        modifier = Modifier
            .size(30.dp)
            .semantics(mergeDescendants = false) {
                this.contentDescription = contentDescription
            }
            .clip(CircleShape)
            .background(Color(0xFF242424))
            .combinedClickableWithoutDoubleClick(
                minIntervalTime = debounceMillis,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        // Color.Unspecified tint keeps the drawable's own colors instead of applying the content
        // color.
        Icon(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = Color.Unspecified
        )
    }
}

/**
 * 状态标签
 */
@Composable
fun TaraNetMomentFeedStateLabel(
    emojiUrl: String,
    stateDesc: String,
    onLineCount: ((Int) -> Unit)?,
    onBounds: ((Rect) -> Unit)?
) {
    // onGloballyPositioned is attached only when a bounds callback exists, so labels without a
    // listener do no layout reporting.
    Row(
        modifier = Modifier
            .let { if (onBounds == null) it else it.onGloballyPositioned { coordinates -> onBounds(coordinates.boundsInWindow()) } },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier.width(8.dp))
        // Thin vertical divider separating the author name from the state emoji and text.
        Box(
            modifier = Modifier
                .width(0.5.dp)
                .height(8.dp)
                .background(Color.White.copy(alpha = 0.2f))
        )
        Spacer(modifier = Modifier.width(8.dp))

        // A blank emoji URL becomes a null model, so the default state drawable is shown instead
        // of a network request being made.
        AsyncImage(
            model = emojiUrl.takeIf { it.isNotBlank() },
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            placeholder = painterResource(R.drawable.ic_default_state),
            error = painterResource(R.drawable.ic_default_state),
            contentScale = ContentScale.Fit
        )
        Spacer(modifier = Modifier.width(4.dp))
        // Single-line text with ellipsis; because maxLines is 1, the line count reported through
        // onLineCount is at most 1.
        Text(
            text = stateDesc,
            color = Color.White.copy(alpha = 0.4f),
            fontSize = 14.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            onTextLayout = { layoutResult ->
                onLineCount?.invoke(layoutResult.lineCount)
            }
        )
    }
}

/**
 * Reads the current refresh phase from its state holder.
 */
fun taraNetRefreshPhaseState(state: MutableState<TaraNetRefreshPhase>): TaraNetRefreshPhase = state.value

/**
 * Reads the current expanded flag from its state holder.
 */
fun isMomentExpandedState(state: State<Boolean>): Boolean = state.value

/**
 * One moment row of the feed: forwards every argument unchanged to TaraNetMomentFeedFlatRow.
 */
@Composable
internal fun TaraNetMomentFeedCard(
    navController: NavController,
    card: MomentFeedCardUiModel,
    uiState: MomentFeedUiState,
    momentContentWidth: Float,
    deferInitialImageLoadWhile: State<Boolean>,
    lineAbove: Boolean,
    lineBelow: Boolean,
    bottomPad: Dp,
    hideAvatar: Boolean,
    avatarPainter: Painter?,
    currentTaraColors: List<Color>,
    currentTaraAvatarUrl: String,
    dispatchAnimationMomentIds: Set<String>,
    onDispatchAnimationFinished: (String) -> Unit,
    dispatchPanelEntryAnimationMomentIds: Set<String>,
    onDispatchPanelEntryAnimationConsumed: (String) -> Unit,
    mountDispatchPanelTransition: Boolean,
    onTextExpandedChange: (String, Boolean) -> Unit,
    canPerformNonDispatchInteraction: () -> Boolean,
    onDispatchClick: () -> Unit,
    onDispatchDraftChange: (String, String) -> Unit,
    onAutoDispatchClick: (String) -> Unit,
    onManualDispatchClick: (String) -> Unit,
    onLikeClick: () -> Unit,
    onChatClick: () -> Unit,
    onSettingsClick: () -> Unit,
    visualDispatchWidthState: String?,
    visualUserScrollSequence: Int,
) = TaraNetMomentFeedFlatRow(
    navController,
    card,
    uiState,
    momentContentWidth,
    deferInitialImageLoadWhile,
    lineAbove,
    lineBelow,
    bottomPad.value,
    hideAvatar,
    avatarPainter,
    currentTaraColors,
    currentTaraAvatarUrl,
    dispatchAnimationMomentIds,
    onDispatchAnimationFinished,
    dispatchPanelEntryAnimationMomentIds,
    onDispatchPanelEntryAnimationConsumed,
    mountDispatchPanelTransition,
    onTextExpandedChange,
    canPerformNonDispatchInteraction,
    onDispatchClick,
    onDispatchDraftChange,
    onAutoDispatchClick,
    onManualDispatchClick,
    onLikeClick,
    onChatClick,
    onSettingsClick,
    visualDispatchWidthState,
    visualUserScrollSequence,
)

/**
 * Private copy of the same two-color pair as MomentGradientColors.
 */
private val TaraAvatarColors = listOf(Color(0xFFE4A2F6), Color(0xFFF7A1B6))

@OptIn(ExperimentalComposeUiApi::class)
@Composable
internal fun TaraNetMomentFeedList(
    navController: NavController,
    uiState: MomentFeedUiState,
    listState: LazyListState,
    momentContentWidth: Float,
    refreshPullOffset: Dp,
    refreshNestedScrollConnection: NestedScrollConnection,
    visualUserScrollSequence: Int,
    currentTaraColors: List<Color>,
    currentTaraAvatarUrl: String,
    dispatchAnimationMomentIds: Set<String>,
    onDispatchAnimationFinished: (String) -> Unit,
    dispatchPanelEntryAnimationMomentIds: Set<String>,
    onDispatchPanelEntryAnimationConsumed: (String) -> Unit,
    onVisibleMoments: (List<TaraNetVisibleMoment>) -> Unit,
    onTextExpandedChange: (String, Boolean) -> Unit,
    onThreadExpandedChange: (String, Boolean) -> Unit,
    onDismissDispatchPanel: () -> Unit,
    canPerformNonDispatchInteraction: () -> Boolean,
    onDispatchClick: (MomentFeedCardUiModel) -> Unit,
    onDispatchDraftChange: (String, String) -> Unit,
    onAutoDispatchClick: (String) -> Unit,
    onManualDispatchClick: (String) -> Unit,
    onLikeClick: (MomentFeedCardUiModel) -> Unit,
    onChatClick: (MomentFeedCardUiModel) -> Unit,
    onSettingsClick: (MomentFeedCardUiModel) -> Unit
) {
    // Moment ids whose dispatch panel is still composed. This is kept apart from
    // expandedDispatchMomentId so a closing panel can stay mounted briefly.
    var mountedDispatchPanelMomentIds by remember { mutableStateOf(emptySet<String>()) }
    val isInternalBuild = AnalyticsSchema.isInternalBuild()
    // Session is collected only in internal builds; other builds skip the StateFlow collection and
    // pass null to the observation check.
    val timelineSession = if (isInternalBuild) {
        AiTestTimelineRecorder.activeSession.collectAsState().value
    } else {
        null
    }
    val isVisualObservationActive = AiTestVisualObservation.isActive(
        timelineSession,
        isInternalBuild
    )
    // Mount the newly expanded dispatch panel right away; unmount the others after a short delay.
    LaunchedEffect(uiState.expandedDispatchMomentId) {
        // LaunchedEffect restarts on each change of expandedDispatchMomentId, which cancels a
        // pending delayed removal and recomputes it against the new id.
        val expandedId = uiState.expandedDispatchMomentId
        if (expandedId != null) {
            // The newly expanded id is added at once, so its panel is composed on the same frame
            // the expansion starts.
            mountedDispatchPanelMomentIds = mountedDispatchPanelMomentIds + expandedId
        }
        // All other mounted ids become removable. For example, with mounted {A} and B expanded,
        // mounted becomes {A, B} and removable is {A}; 120ms later only {B} remains. When the
        // panel closes (id null), every mounted id is removed after the delay.
        val removableIds = mountedDispatchPanelMomentIds - setOfNotNull(expandedId)
        if (removableIds.isNotEmpty()) {
            delay(120)
            mountedDispatchPanelMomentIds = mountedDispatchPanelMomentIds - removableIds
        }
    }
    val cards = uiState.cards
    // Rebuilt only when the cards list instance changes; with duplicate moment ids, associateBy
    // keeps the last card.
    val cardByMomentId = remember(cards) {
        cards.associateBy { it.moment.momentId }
    }
    // Pre-built per moment id, so the visibility flow below maps ids to TaraNetVisibleMoment
    // without allocating during scrolling.
    val visibleMomentById = remember(cards) {
        cards.associate { card ->
            card.moment.momentId to TaraNetVisibleMoment(
                momentId = card.moment.momentId,
                createTime = card.moment.createTime
            )
        }
    }
    // Threads are the LazyColumn items: one list row per author thread, not per card.
    val threads = remember(cards) { clusterMomentsByAuthor(cards) }
    // Keys match the LazyColumn item key format "moment_<thread id>", so the visible item keys
    // from layout info can be mapped back to threads.
    val threadByItemKey = remember(threads) {
        threads.associateBy { "moment_${it.id}" }
    }
    // Turned into a map lookup for use inside the snapshot flow; it is rebuilt whenever the
    // expanded thread ids change.
    val expandedThreadSnapshot = remember(uiState.expandedMomentThreadIds) {
        uiState.expandedMomentThreadIds.associateWith { true }
    }

    // derivedStateOf makes readers recompose only when scrolling starts or stops, not on every
    // scroll frame.
    val momentImageScrollState = remember(listState) {
        derivedStateOf {
            listState.isScrollInProgress
        }
    }

    // Restarted when any lookup table changes, so the reported visibility always matches the
    // current threads and expansion.
    LaunchedEffect(listState, threadByItemKey, visibleMomentById, expandedThreadSnapshot) {
        snapshotFlow {
            // Runs whenever the visible items change: each visible thread contributes the moments
            // it shows. Keys that are not strings or have no matching thread contribute nothing.
            listState.layoutInfo.visibleItemsInfo.flatMap { itemInfo ->
                val thread = (itemInfo.key as? String)?.let { threadByItemKey[it] }
                    ?: return@flatMap emptyList()
                // An expanded thread reports all its moments. A collapsed thread reports only its
                // first moment, since that is the only one on screen.
                val visibleItems = if (expandedThreadSnapshot[thread.id] == true) {
                    thread.moments
                } else {
                    thread.moments.take(1)
                }
                // Moment ids missing from visibleMomentById are dropped by mapNotNull rather than
                // failing.
                visibleItems.mapNotNull { item -> visibleMomentById[item.id] }
            }
        }.distinctUntilChanged().collect { visibleMoments ->
            onVisibleMoments(visibleMoments)
        }
    }

    // Order matters: imePadding shrinks the list above the keyboard, and nestedScroll routes the
    // list's scroll deltas through the pull-to-refresh connection first.
    val nestedScrollBoundModifier = Modifier
        .fillMaxSize()
        .semantics { testTagsAsResourceId = true }
        .imePadding()
        .nestedScroll(refreshNestedScrollConnection)
    // The tap-dismiss pointer handler is installed only while a dispatch panel is open; it is
    // keyed on the callback, so a new callback restarts the handler.
    val visibleMomentListModifier = if (uiState.expandedDispatchMomentId != null) {
        nestedScrollBoundModifier.pointerInput(onDismissDispatchPanel) {
            // Hands the dismiss callback to dismissDispatchPanelOnUnconsumedTap inside the pointer
            // input scope.
            dismissDispatchPanelOnUnconsumedTap(onDismissDispatchPanel)
        }
    } else {
        nestedScrollBoundModifier
    }
    // The offset moves the whole list down by the current pull distance, so the content follows
    // the finger during pull-to-refresh.
    androidx.compose.foundation.lazy.LazyColumn(
        state = listState,
        modifier = visibleMomentListModifier.offset(y = refreshPullOffset)
    ) {
        // contentType is the same for all rows, so Compose can reuse any thread item's composition
        // for any other thread.
        items(
            items = threads,
            key = { thread -> "moment_${thread.id}" },
            contentType = { "moment_thread" }
        ) { thread ->
            TaraNetMomentThreadCard(
                thread = thread,
                cardByMomentId = cardByMomentId,
                uiState = uiState,
                isVisualObservationActive = isVisualObservationActive,
                navController = navController,
                momentContentWidth = momentContentWidth,
                momentImageScrollState = momentImageScrollState,
                currentTaraColors = currentTaraColors,
                currentTaraAvatarUrl = currentTaraAvatarUrl,
                dispatchAnimationMomentIds = dispatchAnimationMomentIds,
                onDispatchAnimationFinished = onDispatchAnimationFinished,
                dispatchPanelEntryAnimationMomentIds = dispatchPanelEntryAnimationMomentIds,
                onDispatchPanelEntryAnimationConsumed = onDispatchPanelEntryAnimationConsumed,
                onTextExpandedChange = onTextExpandedChange,
                canPerformNonDispatchInteraction = canPerformNonDispatchInteraction,
                onDispatchDraftChange = onDispatchDraftChange,
                onAutoDispatchClick = onAutoDispatchClick,
                onManualDispatchClick = onManualDispatchClick,
                visualUserScrollSequence = visualUserScrollSequence,
                mountedDispatchPanelMomentIds = mountedDispatchPanelMomentIds,
                onDispatchClick = onDispatchClick,
                onLikeClick = onLikeClick,
                onChatClick = onChatClick,
                onSettingsClick = onSettingsClick,
                onThreadExpandedChange = onThreadExpandedChange
            )
        }
    }
}


/**
 * Another public copy of the same two-color pair.
 */
val avatarColors = listOf(Color(0xFFE4A2F6), Color(0xFFF7A1B6))

/**
 * 显示头像图片，带光晕和边框
 */
@Composable
fun TaraNetMomentFeedDispatchAvatar(avatar: String?, avatarColorList: List<Color>) {
    // An empty color list falls back to white; only the first color tints the glow.
    val baseColor = avatarColorList.firstOrNull() ?: Color.White
    // The glow color is derived from the base color by ColorHelper.adjustHsl with lightness 0.8f.
    // The shadow and border below use it at alphas 0.5 and 0.6.
    val glowColor = ColorHelper.adjustHsl(baseColor, lightness = 0.8f)
    // A null or blank avatar gives a null model, so the default avatar drawable is shown. The
    // shadow is drawn with clip = false before the circle clip, so the glow extends outside the
    // clipped image.
    AsyncImage(
        model = avatar.takeIf { !it.isNullOrBlank() },
        contentDescription = null,
        modifier = Modifier
            .size(20.dp)
            .shadow(
                elevation = 3.dp,
                shape = CircleShape,
                clip = false,
                ambientColor = glowColor.copy(alpha = 0.5f),
                spotColor = glowColor.copy(alpha = 0.5f),
            )
            .clip(CircleShape)
            .border(1.dp, glowColor.copy(alpha = 0.6f), CircleShape),
        contentScale = ContentScale.Crop,
        placeholder = painterResource(id = com.torlavel.social.R.drawable.ic_default_user_avatar),
        error = painterResource(id = com.torlavel.social.R.drawable.ic_default_user_avatar),
    )
}

// Hides the refresh indicator when not refreshing, otherwise starts a new streaming cycle.
fun updateRefreshPhase(
    isRefreshing: State<Boolean>,
    refreshPhase: MutableState<TaraNetRefreshPhase>,
    progress: MutableState<Float>,
    refreshHeightPx: MutableState<Float>,
    refreshCycle: MutableIntState,
) {
    // Not refreshing: the indicator resets to Hidden with zero progress and height.
    if (!isRefreshing.value) {
        refreshPhase.value = TaraNetRefreshPhase.Hidden
        progress.value = 0f
        refreshHeightPx.value = 0f
        return
    }
    // Progress and height are reset at the start of each streaming cycle too, so a new cycle never
    // starts from the previous cycle's values.
    progress.value = 0f
    refreshHeightPx.value = 0f
    refreshPhase.value = TaraNetRefreshPhase.Streaming
    // Each call while refreshing bumps the cycle counter, so two back-to-back calls produce two
    // cycles even though the phase stays Streaming.
    refreshCycle.intValue += 1
}

@Composable
fun TaraNetMomentFeedContent(
    navController: NavController,
    uiState: MomentFeedUiState,
    listState: LazyListState,
    momentContentWidth: Float,
    refreshPullOffset: Float,
    refreshNestedScrollConnection: NestedScrollConnection,
    visualUserScrollSequence: Int,
    currentTaraColors: List<Color>,
    currentTaraAvatarUrl: String,
    dispatchAnimationMomentIds: Set<String>,
    onDispatchAnimationFinished: (String) -> Unit,
    dispatchPanelEntryAnimationMomentIds: Set<String>,
    onDispatchPanelEntryAnimationConsumed: (String) -> Unit,
    onRetryClick: () -> Unit,
    onEmptyPrimaryClick: () -> Unit,
    onVisibleMoments: (List<TaraNetVisibleMoment>) -> Unit,
    onTextExpandedChange: (String, Boolean) -> Unit,
    onThreadExpandedChange: (String, Boolean) -> Unit,
    onDismissDispatchPanel: () -> Unit,
    canPerformNonDispatchInteraction: () -> Boolean,
    onDispatchClick: (MomentFeedCardUiModel) -> Unit,
    onDispatchDraftChange: (String, String) -> Unit,
    onAutoDispatchClick: (String) -> Unit,
    onManualDispatchClick: (String) -> Unit,
    onLikeClick: (MomentFeedCardUiModel) -> Unit,
    onChatClick: (MomentFeedCardUiModel) -> Unit,
    onSettingsClick: (MomentFeedCardUiModel) -> Unit,
) {
    val momentFeedUiState = uiState
    // Branch order decides the surface. For example, Refreshing with no cards misses the first two
    // branches and shows the Empty page. Any non-empty card list shows the list, even in the Error
    // phase.
    when {
        momentFeedUiState.loadPhase == MomentFeedLoadPhase.InitialLoading &&
            momentFeedUiState.cards.isEmpty() -> {
            // Skeleton appears only for a first load with nothing cached; later loads keep
            // existing cards on screen.
            TaraNetMomentFeedSkeletonList(
                modifier = Modifier.fillMaxSize(),
            )
        }

        momentFeedUiState.loadPhase == MomentFeedLoadPhase.Error &&
            momentFeedUiState.cards.isEmpty() -> {
            // Full-page network error only when there are no cards; retry goes to onRetryClick.
            FeedStatusPage(
                type = TaraNetMomentFeedStatusType.NetworkError,
                onAction = onRetryClick,
                boxModifier = Modifier.fillMaxSize(),
            )
        }

        momentFeedUiState.cards.isEmpty() -> {
            // Empty page for every other case with no cards; its primary action goes to
            // onEmptyPrimaryClick.
            FeedStatusPage(
                type = TaraNetMomentFeedStatusType.Empty,
                onAction = onEmptyPrimaryClick,
                boxModifier = Modifier.fillMaxSize(),
            )
        }

        else -> {
            // The pull offset arrives as a Float of dp and is converted back to Dp here for the
            // list's offset modifier.
            TaraNetMomentFeedList(
                navController = navController,
                uiState = momentFeedUiState,
                listState = listState,
                momentContentWidth = momentContentWidth,
                refreshPullOffset = refreshPullOffset.dp,
                refreshNestedScrollConnection = refreshNestedScrollConnection,
                visualUserScrollSequence = visualUserScrollSequence,
                currentTaraColors = currentTaraColors,
                currentTaraAvatarUrl = currentTaraAvatarUrl,
                dispatchAnimationMomentIds = dispatchAnimationMomentIds,
                onDispatchAnimationFinished = onDispatchAnimationFinished,
                dispatchPanelEntryAnimationMomentIds = dispatchPanelEntryAnimationMomentIds,
                onDispatchPanelEntryAnimationConsumed = onDispatchPanelEntryAnimationConsumed,
                onVisibleMoments = onVisibleMoments,
                onTextExpandedChange = onTextExpandedChange,
                onThreadExpandedChange = onThreadExpandedChange,
                onDismissDispatchPanel = onDismissDispatchPanel,
                canPerformNonDispatchInteraction = canPerformNonDispatchInteraction,
                onDispatchClick = onDispatchClick,
                onDispatchDraftChange = onDispatchDraftChange,
                onAutoDispatchClick = onAutoDispatchClick,
                onManualDispatchClick = onManualDispatchClick,
                onLikeClick = onLikeClick,
                onChatClick = onChatClick,
                onSettingsClick = onSettingsClick,
            )
        }
    }
}

@Composable
fun TaraNetMomentFeedLeadingTitleContent(
    authorName: String,
    emojiUrl: String?,
    stateDesc: String?,
    onAuthorClick: (() -> Unit)?,
    onAuthorLineCount: ((Int) -> Unit)?,
    onAuthorBounds: ((Rect) -> Unit)?,
    onStateLineCount: ((Int) -> Unit)?,
    onStateBounds: ((Rect) -> Unit)?,
) {
    // The name carries weight(1f, fill = false), so a long name shrinks and ellipsizes while the
    // state label keeps its width; a short name does not stretch.
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The name is clickable only when onAuthorClick is non-null. The rounded clip bounds the
        // press indication, and the bounds callback adds onGloballyPositioned only when given.
        Text(
            text = authorName,
            color = Color.White.copy(alpha = 0.9f),
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier
                .weight(1f, fill = false)
                .then(
                    onAuthorBounds?.let { onBoundsChanged ->
                        Modifier.onGloballyPositioned { coordinates ->
                            onBoundsChanged(coordinates.boundsInWindow())
                        }
                    } ?: Modifier,
                )
                .semantics { role = Role.Button }
                .clip(RoundedCornerShape(4.dp))
                .combinedClickableWithoutDoubleClick(
                enabled = onAuthorClick != null,
                onClick = { onAuthorClick?.invoke() },
            ),
            onTextLayout = { layoutResult ->
                onAuthorLineCount?.invoke(layoutResult.lineCount)
            },
        )
        // Without a state description no label or divider is drawn; a null emoji URL becomes an
        // empty string, which the label then treats as blank.
        if (stateDesc != null) {
            TaraNetMomentFeedStateLabel(emojiUrl = emojiUrl.orEmpty(), stateDesc = stateDesc, onLineCount = onStateLineCount, onBounds = onStateBounds)
        }
    }
}

/**
 * Gap between avatar and content, also subtracted in the content width calculation.
 */
private val SpacingMedium = 12.dp
private val SpacingSmall = 6.dp
/**
 * Fallback colors passed to resolveColors when the current agent config provides no UI color.
 */
private val taraAvatarColors = listOf(Color(0xFFE4A2F6), Color(0xFFF7A1B6))

@OptIn(ExperimentalLayoutApi::class, ExperimentalMaterial3Api::class)
@Composable
fun TaraNetScreen(
    navController: NavController,
    socialMainViewModel: SocialMainViewModel,
    viewModel: TaraNetMomentFeedViewModel = run {
        // A missing ViewModelStoreOwner fails fast with the message below, rather than creating a
        // view model with no owner.
        val owner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Outside a navigation back stack entry, the plain Hilt view model for the owner is used.
        val entry = owner as? NavBackStackEntry
        if (entry == null) {
            hiltViewModel<TaraNetMomentFeedViewModel>(owner)
        } else {
            // Back stack entries get a factory that tags the view model with the entry id
            val context = LocalContext.current
            // The factory is remembered per entry and context and wraps Hilt's factory together
            // with the entry id.
            val factory = remember(entry, context) {
                PerformancePageViewModelFactory(entry.id, HiltViewModelFactory(context, entry))
            }
            // Scoped to the back stack entry with its default creation extras, so the view model
            // lives as long as the entry.
            viewModel(
                modelClass = TaraNetMomentFeedViewModel::class,
                viewModelStoreOwner = entry,
                factory = factory,
                extras = entry.defaultViewModelCreationExtras,
            )
        }
    },
) {
    // Collected as state, so every uiState emission recomposes this screen.
    val uiState by viewModel.uiState.collectAsState()
    // Reports page content state. For example, with no cards and loadPhase Error: isLoading is
    // false, isResolved is true, hasContent is false and hasFullPageError is true. With cards
    // present, isResolved is true whatever the phase.
    PerformancePageEffect(
        PerformancePage.BROUGHT_FEED,
        observation = PerformancePageContentObservation(
            isLoading = uiState.cards.isEmpty() &&
                (uiState.loadPhase == MomentFeedLoadPhase.InitialLoading ||
                    uiState.loadPhase == MomentFeedLoadPhase.Refreshing ||
                    uiState.loadPhase == MomentFeedLoadPhase.LoadingMore),
            isResolved = uiState.cards.isNotEmpty() ||
                uiState.loadPhase == MomentFeedLoadPhase.Content ||
                uiState.loadPhase == MomentFeedLoadPhase.Error,
            hasContent = uiState.cards.isNotEmpty(),
            hasFullPageError = uiState.cards.isEmpty() &&
                uiState.loadPhase == MomentFeedLoadPhase.Error,
        ),
    )
    val appColdStart by socialMainViewModel.appColdStart.collectAsState()
    val currentAgentConfig by socialMainViewModel.currentAgentConfig.collectAsState()
    val uiThemeColor = currentAgentConfig?.color?.uiColor
    // Recomputed only when the agent's UI color changes; resolveColors gets taraAvatarColors as
    // the default.
    val currentTaraColors = remember(uiThemeColor) {
        resolveColors(currentAgentConfig?.color?.uiColor, defaultColors = taraAvatarColors)
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    val configuration = LocalConfiguration.current
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val textToolbar = LocalTextToolbar.current
    // Read in composition, so this screen recomposes when the keyboard shows or hides; the bottom
    // padding and outside-tap behavior depend on it.
    val isImeVisible = WindowInsets.isImeVisible
    val listState = rememberLazyListState()
    val isAiTestTimelineEnabled = AnalyticsSchema.isInternalBuild()
    // The AI test timeline session is observed only in internal builds; elsewhere it is null, and
    // the session-based effects below return early or do nothing.
    val aiTestTimelineSession =
        if (isAiTestTimelineEnabled) AiTestTimelineRecorder.activeSession.collectAsState().value else null
    val isVisualObservationActive = AiTestVisualObservation.isActive(aiTestTimelineSession, isAiTestTimelineEnabled)
    // The scroll counter exists only while visual observation is active; otherwise it is null and
    // the list receives 0.
    val visualUserScrollSequence = if (isVisualObservationActive) remember { mutableIntStateOf(0) } else null
    // Reading the list position in composition keeps this value current for the delayed effects
    // that compare feed positions.
    val latestAiTestFeedPosition by rememberUpdatedState(
        AiTestMomentFeedPosition(listState.firstVisibleItemIndex, listState.firstVisibleItemScrollOffset),
    )
    var filterExpanded by remember { mutableStateOf(false) }
    // Filter whose selection should reset scroll once uiState reports it as active; null means no
    // reset is pending.
    var pendingFilterScrollReset by remember { mutableStateOf<MomentFeedFilter?>(null) }
    // Moment whose settings sheet is open; null keeps the sheet closed.
    var settingsMomentId by remember { mutableStateOf<String?>(null) }
    // Moment awaiting the hide-author confirmation; null keeps the dialog closed.
    var hideConfirmMomentId by remember { mutableStateOf<String?>(null) }
    val dialogSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val density = LocalDensity.current
    val hapticFeedback = LocalHapticFeedback.current
    // Held as the MutableState object, so the event collector below can change the set as well as
    // this composable.
    val dispatchAnimationMomentIdsState = remember { mutableStateOf(emptySet<String>()) }
    var dispatchAnimationMomentIds by dispatchAnimationMomentIdsState
    var dispatchPanelEntryAnimationMomentIds by remember { mutableStateOf(emptySet<String>()) }
    // Remembered once, but it reads and writes through the delegated state, so it always sees the
    // current set. Removing an id that is absent does nothing.
    val onDispatchAnimationFinished: (String) -> Unit = remember {
        { momentId ->
            if (momentId in dispatchAnimationMomentIds) {
                dispatchAnimationMomentIds = dispatchAnimationMomentIds - momentId
            }
        }
    }
    // Same pattern for panel entry animations: each id is cleared once its animation has been
    // consumed.
    val onDispatchPanelEntryAnimationConsumed: (String) -> Unit = remember {
        { momentId ->
            if (momentId in dispatchPanelEntryAnimationMomentIds) {
                dispatchPanelEntryAnimationMomentIds = dispatchPanelEntryAnimationMomentIds - momentId
            }
        }
    }
    // Back always navigates to DiscoverRoute. The "handled" event is recorded only when visual
    // observation is active and the design toast is showing.
    BackHandler {
        val handled = isVisualObservationActive && uiState.showDesignToast
        navController.navigateTo(DiscoverRoute)
        if (handled) {
            AiTestTimelineRecorder.record("visual", "egg_back", "handled")
        }
    }
    // The effect is composed only under the condition, so the event is recorded once each time the
    // toast appears during visual observation.
    if (isVisualObservationActive && uiState.showDesignToast) {
        LaunchedEffect(uiState.showDesignToast) {
            AiTestTimelineRecorder.record("visual", "egg_copy", "observed")
        }
    }
    // Width left for moment content, for example 360dp screen − 2×16 − 42 − 12 = 274dp; maxOf
    // clamps very narrow screens to 0dp.
    val taraNetMomentContentWidth = remember(configuration.screenWidthDp) {
        maxOf(
            0.dp,
            configuration.screenWidthDp.dp - DefaultPadding * 2 - AvatarSize - SpacingMedium,
        )
    }
    // Pull distance that arms a refresh (70dp) and the hard cap (120dp), both converted to pixels
    // for the scroll math; at density 3 these are 210px and 360px.
    val pullRefreshTriggerPx = with(density) { 70.dp.toPx() }
    val pullRefreshMaxPx = with(density) { 120.dp.toPx() }
    var refreshPullPx by remember { mutableStateOf(0f) }
    // Makes the threshold haptic fire only once per pull gesture; reset on release.
    var hasTriggered by remember { mutableStateOf(false) }
    // Set when the user scrolls during an active refresh; pull handling is then ignored until the
    // next fling resets it.
    var isReleased by remember { mutableStateOf(false) }
    var refreshVisualPhase by remember { mutableStateOf(TaraNetRefreshPhase.Hidden) }
    // Each increment restarts the squash-then-stream effect below and is passed to the rainbow
    // band; 0 means no refresh has run yet.
    var refreshStreamRestartKey by remember { mutableIntStateOf(0) }
    // Pull height at release, which the band squashes down from.
    var refreshSquashFromPx by remember { mutableStateOf(0f) }
    // These rememberUpdatedState values let long-running effects and remembered lambdas read the
    // newest uiState without restarting.
    val latestLoadPhase by rememberUpdatedState(uiState.loadPhase)
    val latestRetapUiState by rememberUpdatedState(uiState)
    val latestRefreshErrorMessage by rememberUpdatedState(uiState.errorMessage)
    val latestIsAppColdStart by rememberUpdatedState(appColdStart)
    val latestHasCachedCards by rememberUpdatedState(uiState.cards.isNotEmpty())
    // Also a key of the scroll connection, so the connection is rebuilt when refreshing starts or
    // ends.
    val immediateRefreshReached = uiState.loadPhase == MomentFeedLoadPhase.Refreshing
    val preserveRainbowCompressionDuringRefresh =
        refreshVisualPhase == TaraNetRefreshPhase.Squashing ||
            refreshVisualPhase == TaraNetRefreshPhase.Streaming
    // A running squash or stream always wins; otherwise any positive pull shows Pulling, and zero
    // pull shows Hidden.
    var presentedRefreshPhase =
        if (refreshVisualPhase == TaraNetRefreshPhase.Squashing || refreshVisualPhase == TaraNetRefreshPhase.Streaming) {
            refreshVisualPhase
        } else if (refreshPullPx > 0f) {
            TaraNetRefreshPhase.Pulling
        } else {
            TaraNetRefreshPhase.Hidden
        }
    // The skeleton case forces Hidden, so the rainbow never overlaps the first-load skeleton in
    // what is presented.
    if (uiState.loadPhase == MomentFeedLoadPhase.InitialLoading && uiState.cards.isEmpty()) {
        presentedRefreshPhase = TaraNetRefreshPhase.Hidden
    }
    // The remaining values only label the screen state for the test timeline; each LaunchedEffect
    // records its label when it changes.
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
    val timelineLoadingSurface =
        when {
            // Checked in order: skeleton, then full-page error, then content unless the band is
            // squashing or streaming. For example, Pulling over loaded cards reports "content".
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
    // This when has no else branch, so the compiler requires AddedTara and MutualTara to cover
    // every MomentFeedFilter value.
    val timelineFilter =
        when (uiState.filter) {
            MomentFeedFilter.AddedTara -> "added"
            MomentFeedFilter.MutualTara -> "mutual"
        }
    // Derived, so the scroll position event below is recorded only when the list crosses the top
    // boundary, not on every pixel scrolled.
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
    // Classifies the open panel's draft: no panel, a missing or empty draft, or some text.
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
    // Tracks whether the keyboard moves the feed: the position is saved when the keyboard shows
    // and compared when it hides.
    LaunchedEffect(aiTestTimelineSession, isImeVisible) {
        val sessionId = aiTestTimelineSession
        // Without a session, both stored snapshots are cleared so a later session never compares
        // against old positions.
        if (sessionId == null) {
            synchronized(AiTestDebugHub.sessionRecorder.lock) {
                AiTestDebugHub.sessionRecorder.current = null
                AiTestDebugHub.sessionRecorder.previous = null
            }
            return@LaunchedEffect
        }
        // The 300ms wait lets the layout settle after the keyboard change before the position is
        // read; a newer change cancels the wait.
        delay(300)
        val position = latestAiTestFeedPosition
        if (isImeVisible) {
            synchronized(AiTestDebugHub.sessionRecorder.lock) {
                AiTestDebugHub.sessionRecorder.previous =
                    AiTestMomentFeedPositionSnapshot(sessionId, position)
            }
        } else {
            // The saved snapshot is taken and cleared under the recorder's lock, so each
            // keyboard-show snapshot is compared at most once.
            val before = synchronized(AiTestDebugHub.sessionRecorder.lock) {
                val snapshot = AiTestDebugHub.sessionRecorder.previous
                AiTestDebugHub.sessionRecorder.previous = null
                snapshot
            }
            // Compared only when the snapshot belongs to the same session; the result says whether
            // the first visible index and offset stayed the same.
            if (before != null && before.session == sessionId) {
                AiTestTimelineRecorder.record(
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
    // During Squashing the offset eases over 380ms, matching the delay before streaming. In every
    // other phase the duration is 0, so the list tracks the finger exactly.
    val refreshPullOffset by animateDpAsState(
        targetValue = with(density) { refreshPullPx.toDp() },
        animationSpec =
            if (refreshVisualPhase == TaraNetRefreshPhase.Squashing) {
                tween(durationMillis = 380, easing = FastOutSlowInEasing)
            } else {
                tween(durationMillis = 0)
            },
        label = "TaraNetRefreshPullOffset",
    )

    // With the keyboard open, an outside tap only clears focus and hides the keyboard, leaving the
    // panel open; with the keyboard closed, the same tap dismisses the panel.
    val onDispatchOutsideTap: () -> Unit = {
        textToolbar.hide()
        if (isImeVisible) {
            focusManager.clearFocus()
            keyboardController?.hide()
        } else {
            viewModel.dismissDispatchPanelFromUi(System.currentTimeMillis())
        }
    }
    val latestExpandedDispatchMomentId by rememberUpdatedState(uiState.expandedDispatchMomentId)
    val latestOnDispatchOutsideTap by rememberUpdatedState(onDispatchOutsideTap)
    // An open dispatch panel swallows the first tap elsewhere and only closes itself
    val canPerformNonDispatchInteraction: () -> Boolean = remember {
        {
            // Returns false after running the outside-tap action. Callers such as the top bar
            // handlers then skip their own action, so the tap only closes the panel or the
            // keyboard.
            if (latestExpandedDispatchMomentId != null) {
                latestOnDispatchOutsideTap()
                false
            } else {
                true
            }
        }
    }

    // Rebuilt when the refresh state keys change, so the object captures the current
    // immediateRefreshReached and preserveRainbowCompressionDuringRefresh values.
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
                // Only direct user drags are handled; flings and other sources pass straight
                // through.
                if (source != NestedScrollSource.UserInput) return Offset.Zero
                if (available != Offset.Zero) {
                    // Any non-zero user scroll bumps the visual scroll counter when it exists and
                    // tells the view model the user scrolled.
                    visualUserScrollSequence?.let { it.intValue = it.intValue + 1 }
                    viewModel.onRefreshUserScrolled()
                }
                // While the band is squashing or streaming, or a refresh is running, the
                // connection consumes nothing. A user scroll marks the gesture as released, so it
                // cannot start a new pull.
                if (preserveRainbowCompressionDuringRefresh || immediateRefreshReached) {
                    if (available != Offset.Zero) {
                        isReleased = true
                    }
                    return Offset.Zero
                }
                if (isReleased) return Offset.Zero
                // Scrolling up while pulled first shrinks the pull. For example, with 50px pulled
                // and available.y = −80, −50 is consumed, the pull becomes 0 and the list scrolls
                // the remaining 30px.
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
                // Counts any user scroll, including one the list fully consumed.
                if (available != Offset.Zero || consumed != Offset.Zero) {
                    visualUserScrollSequence?.let { it.intValue = it.intValue + 1 }
                    viewModel.onRefreshUserScrolled()
                }
                // During a refresh, downward leftover or any consumed vertical scroll marks
                // release; nothing is consumed.
                if (preserveRainbowCompressionDuringRefresh || immediateRefreshReached) {
                    if (available.y > 0f || consumed.y != 0f) {
                        isReleased = true
                    }
                    return Offset.Zero
                }
                if (isReleased) return Offset.Zero
                // Pull grows only from downward leftover while the list is exactly at the top,
                // meaning the list could not scroll further up.
                if (available.y > 0f &&
                    listState.firstVisibleItemIndex == 0 &&
                    listState.firstVisibleItemScrollOffset == 0
                ) {
                    val previous = refreshPullPx
                    // Capped at the maximum. For example, with trigger 210px and max 360px: pull
                    // 200 plus 30 gives 230, which crosses the trigger and fires the haptic once.
                    // Pull 350 plus 30 clamps to 360, and only 10px is reported as consumed.
                    val next = (refreshPullPx + available.y).coerceAtMost(pullRefreshMaxPx)
                    refreshPullPx = next
                    if (!hasTriggered && previous < pullRefreshTriggerPx && next >= pullRefreshTriggerPx) {
                        hasTriggered = true
                        hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                    }
                    // Returns only what the pull actually absorbed, so scroll beyond the cap is
                    // not taken.
                    return Offset(0f, refreshPullPx - previous)
                }
                return Offset.Zero
            }

            /**
             * Runs when the drag ends with a fling; this is where a pull is either committed or
             * dropped.
             */
            override suspend fun onPreFling(available: Velocity): Velocity {
                // A gesture that scrolled during a refresh ends here: every pull flag and offset
                // is reset and the fling goes to the list untouched.
                if (isReleased) {
                    isReleased = false
                    hasTriggered = false
                    refreshPullPx = 0f
                    refreshSquashFromPx = 0f
                    return Velocity.Zero
                }
                // Releasing a pull below the trigger only resets the offsets. Releasing at or past
                // the trigger, when no refresh visual is running, starts the squash, restarts the
                // stream effect, closes any dispatch panel and requests the refresh.
                if (refreshPullPx > 0f) {
                    val crossedThreshold = refreshPullPx >= pullRefreshTriggerPx
                    val releasedOffsetPx = refreshPullPx
                    refreshPullPx = 0f
                    hasTriggered = false
                    if (crossedThreshold && !preserveRainbowCompressionDuringRefresh) {
                        refreshPullPx = 0f
                        refreshSquashFromPx = releasedOffsetPx.coerceAtLeast(0f)
                        refreshVisualPhase = TaraNetRefreshPhase.Squashing
                        refreshStreamRestartKey += 1
                        viewModel.collapseDispatchPanel()
                        viewModel.onPullRefreshFromUi()
                    } else {
                        refreshSquashFromPx = 0f
                    }
                    // After a pull release the vertical fling velocity is consumed, so the list
                    // does not also fling.
                    return Velocity(0f, available.y)
                }
                return Velocity.Zero
            }
        }
    }

    // Runs once per refresh trigger; a new trigger cancels the running one and starts again from
    // the squash.
    LaunchedEffect(refreshStreamRestartKey) {
        // Skips the initial composition, when no refresh has been triggered.
        if (refreshStreamRestartKey == 0) {
            return@LaunchedEffect
        }
        // Waits out the 380ms squash animation, then streams for at least 1000ms before checking
        // the load phase.
        delay(380)
        refreshVisualPhase = TaraNetRefreshPhase.Streaming
        delay(1000)
        // Polls every 50ms until the view model leaves Refreshing, reading the phase through
        // rememberUpdatedState.
        while (latestLoadPhase == MomentFeedLoadPhase.Refreshing) {
            delay(50)
        }
        // A success haptic is played only when the refresh ended without an error message; the
        // band and offsets are then reset either way.
        if (latestRefreshErrorMessage == null) {
            hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        }
        refreshVisualPhase = TaraNetRefreshPhase.Hidden
        refreshPullPx = 0f
        refreshSquashFromPx = 0f
    }

    // Each ON_START, including a return from background, calls onEnter. It forces a refresh only
    // while the parent reports a cold app start.
    DisposableEffect(lifecycleOwner) {
        val observer =
            LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_START) {
                    viewModel.onEnter(forceRefresh = latestIsAppColdStart)
                }
            }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // When the screen leaves composition or the session changes, the feed position is saved as the
    // session's current snapshot, for comparison on return.
    DisposableEffect(aiTestTimelineSession) {
        onDispose {
            val sessionId = aiTestTimelineSession
            if (sessionId != null) {
                synchronized(AiTestDebugHub.sessionRecorder.lock) {
                    AiTestDebugHub.sessionRecorder.current =
                        AiTestMomentFeedPositionSnapshot(sessionId, latestAiTestFeedPosition)
                }
            }
        }
    }

    // After returning with cards present, waits 300ms for the list to restore, then takes and
    // clears the saved snapshot and records whether the position was retained. Snapshots from
    // another session are ignored.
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
        if (before != null && before.session == sessionId) {
            AiTestTimelineRecorder.record(
                "moment_feed",
                "return_position",
                if (before.position == position) "retained" else "changed",
            )
        }
    }
    // The scroll reset waits until uiState reports the filter the user picked, so the list jumps
    // to the top only after the new filter's content is in place.
    LaunchedEffect(uiState.filter, pendingFilterScrollReset) {
        if (pendingFilterScrollReset == uiState.filter) {
            listState.requestScrollToItem(0)
            pendingFilterScrollReset = null
        }
    }
    // The panel id the parent retained is restored first; afterwards each distinct change of the
    // expanded panel id is copied back to the parent for later restores.
    LaunchedEffect(viewModel, socialMainViewModel) {
        viewModel.restoreDispatchPanelFromParent(socialMainViewModel.retainedTaraNetDispatchMomentId)
        viewModel.uiState
            .map { state -> state.expandedDispatchMomentId }
            .distinctUntilChanged()
            .collect { momentId -> socialMainViewModel.retainTaraNetDispatchMomentId(momentId) }
    }

    // Starts the refresh visuals without a pull gesture. With no cached cards it does nothing,
    // since the skeleton or status page covers that case.
    fun beginRefreshVisualTransition() {
        if (!latestHasCachedCards) return
        refreshSquashFromPx = refreshPullPx.coerceAtLeast(0f)
        refreshPullPx = 0f
        refreshVisualPhase = TaraNetRefreshPhase.Squashing
        refreshStreamRestartKey += 1
    }

    LaunchedEffect(socialMainViewModel) {
        // Each retap closes the filter menu. Away from the top it scrolls to the top; already at
        // the top and not refreshing, it starts the refresh visuals and a refresh. A retap during
        // a refresh at the top does nothing beyond closing the menu.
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
        // The view model decides whether this token is still pending; only then does the list
        // animate to the top.
        if (viewModel.consumeScrollToTopCommand(uiState.scrollToTopToken)) {
            listState.animateScrollToItem(0)
        }
    }
    LaunchedEffect(uiState.autoRefreshToken) {
        // The auto refresh visual runs only when the view model accepts the token, so one token
        // does not replay the transition on recomposition.
        if (viewModel.consumeAutoRefreshVisual(uiState.autoRefreshToken)) {
            beginRefreshVisualTransition()
        }
    }
    // UI events are collected in this effect's scope. The collector receives the dispatch
    // animation MutableState itself, so it can mark moments for animation.
    LaunchedEffect(viewModel, navController) {
        val scope = this
        viewModel.uiEvents.collect(
            MomentFeedEventCollector(scope, socialMainViewModel, navController, hapticFeedback, dispatchAnimationMomentIdsState),
        )
    }
    // Keyed on the flag: when the toast appears, a haptic plays and the toast is dismissed after
    // 4s; if the flag turns false first, the effect restarts and does nothing.
    LaunchedEffect(uiState.showDesignToast) {
        if (uiState.showDesignToast) {
            hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
            AiTestTimelineRecorder.record("moment_feed", "design_toast_haptic", "performed")
            delay(4000)
            viewModel.dismissDesignToast()
        }
    }
    // Thread count equals the LazyColumn item count, because each list item is one thread.
    val feedThreadCount = remember(uiState.cards) { clusterMomentsByAuthor(uiState.cards).size }
    val paginationGate by remember(feedThreadCount, uiState.hasMore, uiState.loadPhase) {
        derivedStateOf {
            val endVisibleItem = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            // Near the end means within 5 items of the last thread. For example, with 20 threads,
            // a last visible index of 14 gives 20−1−14 = 5, which is near; an index of 13 gives 6,
            // which is away. No visible items gives −1, which is away.
            val nearEnd = endVisibleItem >= 0 && (feedThreadCount - 1 - endVisibleItem) <= 5
            when {
                !nearEnd -> "away"
                !uiState.hasMore -> "no_more"
                uiState.loadPhase == MomentFeedLoadPhase.LoadingMore -> "loading"
                else -> "ready"
            }
        }
    }
    // Also keyed on the thread count, so after a page arrives while still near the end, the gate
    // is evaluated again and can request the next page.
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
    // The stateSemantics tag marks this page for tests.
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
                            0.dp
                        } else {
                            innerPadding.calculateBottomPadding() + APP_BOTTOM_NAVIGATION_HEIGHT
                        },
                    ),
        ) {
            Column(modifier = Modifier.fillMaxSize()) {
                // Each top bar action first passes through canPerformNonDispatchInteraction, so
                // with a panel open a tap only closes the panel or the keyboard.
                TaraNetMomentFeedTopBar(
                    uiState.filter,
                    filterExpanded,
                    { expanded ->
                        if (canPerformNonDispatchInteraction()) {
                            filterExpanded = expanded
                        }
                    },
                    { filter ->
                        if (canPerformNonDispatchInteraction()) {
                            // A scroll reset is queued only for a different filter; reselecting
                            // the current one still notifies the view model but keeps the scroll
                            // position.
                            if (filter != uiState.filter) {
                                pendingFilterScrollReset = filter
                            }
                            viewModel.onFilterSelected(filter)
                        }
                    },
                    {
                        if (canPerformNonDispatchInteraction()) {
                            viewModel.jumpToMainTaraNetSearch(navController)
                        }
                    },
                )
                // The content and the rainbow band share this box, so the band is drawn over the
                // top edge of the feed.
                Box(modifier = Modifier.weight(1f)) {
                    TaraNetMomentFeedContent(
                        navController = navController,
                        uiState = uiState,
                        listState = listState,
                        momentContentWidth = taraNetMomentContentWidth.value,
                        refreshPullOffset = refreshPullOffset.value,
                        onRetryClick = { viewModel.onRefresh() },
                        onEmptyPrimaryClick = { viewModel.onRefresh() },
                        refreshNestedScrollConnection = refreshNestedScrollConnection,
                        visualUserScrollSequence = visualUserScrollSequence?.intValue ?: 0,
                        currentTaraColors = currentTaraColors,
                        currentTaraAvatarUrl = currentAgentConfig?.avatarUrl.orEmpty(),
                        dispatchAnimationMomentIds = dispatchAnimationMomentIds,
                        onDispatchAnimationFinished = onDispatchAnimationFinished,
                        dispatchPanelEntryAnimationMomentIds = dispatchPanelEntryAnimationMomentIds,
                        onDispatchPanelEntryAnimationConsumed = onDispatchPanelEntryAnimationConsumed,
                        onVisibleMoments = { visibleMoments -> viewModel.onVisibleMomentsFromUi(visibleMoments) },
                        onTextExpandedChange = { momentId, expanded -> viewModel.setMomentTextExpanded(momentId, expanded) },
                        onThreadExpandedChange = { momentId, expanded -> viewModel.setMomentThreadExpanded(momentId, expanded) },
                        onDismissDispatchPanel = onDispatchOutsideTap,
                        canPerformNonDispatchInteraction = canPerformNonDispatchInteraction,
                        onDispatchClick = { card ->
                            val momentId = card.moment.momentId
                            textToolbar.hide()
                            // A sent moment opens its conversation. Tapping the dispatch button of
                            // the open moment closes its panel and the keyboard. Tapping any other
                            // moment opens its panel and flags the entry animation once.
                            if (card.isDispatchTaraSent) {
                                viewModel.collapseDispatchPanel()
                                viewModel.openDispatchedConversationFromUi(momentId)
                            } else if (uiState.expandedDispatchMomentId == momentId) {
                                focusManager.clearFocus()
                                keyboardController?.hide()
                                viewModel.collapseDispatchPanel()
                            } else {
                                // Flags the entry animation before toggling the panel, so the card
                                // sees the flag when the panel first appears; the card clears it
                                // through onDispatchPanelEntryAnimationConsumed.
                                dispatchPanelEntryAnimationMomentIds = dispatchPanelEntryAnimationMomentIds + momentId
                                viewModel.toggleDispatchPanel(momentId, System.currentTimeMillis())
                            }
                        },
                        onDispatchDraftChange = { momentId, draft -> viewModel.updateDispatchDraft(momentId, draft) },
                        onAutoDispatchClick = { momentId ->
                            hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                            dispatchAnimationMomentIds = dispatchAnimationMomentIds + momentId
                            viewModel.onAutoDispatchTaraFromUi(momentId)
                        },
                        onManualDispatchClick = { momentId -> viewModel.onManualDispatchTaraFromUi(momentId) },
                        onLikeClick = { card -> viewModel.toggleMomentLikeFromUi(card.moment.momentId) },
                        onChatClick = { card -> viewModel.openMomentChatFromUi(card.moment.momentId) },
                        onSettingsClick = { card -> settingsMomentId = card.moment.momentId },
                    )
                    // Receives the presented phase, not the internal visual phase, so the skeleton
                    // override and the Pulling state apply here.
                    TaraNetRainbowRefreshBand(
                        phase = presentedRefreshPhase,
                        pullHeightPx = refreshPullPx,
                        squashFromHeightPx = refreshSquashFromPx,
                        streamRestartKey = refreshStreamRestartKey,
                        modifier =
                            Modifier
                                .align(Alignment.TopCenter)
                                .semantics { },
                    )
                }
            }

            // Fades the design-mode toast in at the top, below the status bar, while the flag is
            // set.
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
    // Copied to a local val so the sheet and its lambdas use a stable, non-null id.
    val momentId = settingsMomentId
    if (momentId != null) {
        CommonBottomDialog(
            sheetState = dialogSheetState,
            title = stringResource(R.string.my_profile_moment_setting),
            onDismissRequest = {
                settingsMomentId = null
            },
            closeButtonContentDescription = closeButtonDescription(isAiTestTimelineEnabled),
            content = {
                UserFeedbackContent(
                    {
                        // The three positional lambdas handed to UserFeedbackContent close the
                        // sheet, queue the hide-author confirmation for this moment (the sheet
                        // stays open), and open the report flow.
                        settingsMomentId = null
                    },
                    {
                        hideConfirmMomentId = momentId
                    },
                    {
                        viewModel.openMomentReportFromUi(momentId)
                    },
                    true,
                )
            },
        )
    }
    // On confirm, the author's updates are hidden through the view model before the dialog closes;
    // cancel only closes it.
    hideConfirmMomentId?.let { hiddenMomentId ->
        CustomConfirmationDialog(
            onDismissRequest = { hideConfirmMomentId = null },
            title = "确认不再看Ta的状态更新？",
            confirmButtonText = "确认",
            cancelButtonText = "取消",
            onConfirm = {
                viewModel.hideAuthorUpdatesFromUi(hiddenMomentId)
                hideConfirmMomentId = null
            },
        )
    }
}

/**
 * Casts the state's value to MomentFeedUiState; a null value passes through as null.
 */
fun unwrapState(state: State<Any?>): MomentFeedUiState? = state.value as MomentFeedUiState?

fun logScreenEvent(priority: Int, message: String) {
    // A RuntimeException thrown by AppLogger is caught and dropped, so it does not reach the
    // caller.
    try {
        AppLogger.internal(tag = "TaraNetScreen", message = message, priority = priority)
    } catch (e: RuntimeException) {
    }
}

/**
 * Groups moment cards by author into feed items. Within an author, a moment more than one hour
 * older than the first moment of the current streak starts a new streak; each streak is folded
 * into threads. The result is sorted newest first.
 */
internal fun clusterMomentsByAuthor(cards: List<MomentFeedCardUiModel>): List<TaraNetMomentThread> {
    // Empty input returns at once, without building any lookup tables.
    if (cards.isEmpty()) return emptyList()

    // Reduced to id, author and creation time, which is all the streak logic needs.
    val rows = cards.map { card ->
        TaraNetMomentFeedItem(
            id = card.moment.momentId,
            authorUserId = card.authorUserId,
            createdAtSeconds = card.moment.createTime,
        )
    }
    // groupBy keeps first-seen author order, but that order is lost in the final newest-first
    // sort.
    val byAuthor = rows.groupBy { it.authorUserId }
    return byAuthor.values.flatMap { streamRows ->
        val sorted = streamRows.sortedWith(TaraNetMomentCreatedAtComparator<TaraNetMomentFeedItem>())
        val featureItems = ArrayList<TaraNetMomentThread>()
        val streak = ArrayList<TaraNetMomentFeedItem>()
        for (row in sorted) {
            // The gap is measured against the streak's first row, not the previous row. With a
            // first row at 10000s, rows at 9000s and 6500s both stay in the streak, because 10000
            // − 6500 = 3500 is not over 3600, even though 6500 is 2500s after 9000.
            val streakTail = streak.firstOrNull()
            if (streakTail == null) {
                streak += row
                continue
            }
            val idleGap = streakTail.createdAtSeconds - row.createdAtSeconds
            // The gap is positive only when the row is older than the streak's first row. A gap
            // over one hour flushes the collected streak into featureItems before the row is
            // added.
            if (idleGap > 3600L) {
                flush(streak, featureItems)
                streak += row
            } else {
                streak += row
            }
        }
        // Flushes the last streak of this author, so every author contributes at least one thread.
        flush(streak, featureItems)
        featureItems
    }.sortedWith(NewestFirstComparator<TaraNetMomentThread>())
}
