package com.torlavel.social.ui.screens.taranet

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.social.model.MomentFeedCardUiModel
import app.social.model.MomentFeedUiState
import com.torlavel.social.debug.AiTestTimelineRecorder
import com.torlavel.social.debug.AnalyticsSchema
import com.torlavel.social.debug.ThemeSurfaceClassifier
import com.torlavel.social.ui.screens.taranet.moment.TaraNetMomentThread
import com.torlavel.social.viewmodel.taranet.TaraNetVisibleMoment
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged

private val DefaultPadding = 16.dp
private val AvatarSize = 42.dp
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
    var mountedDispatchPanelMomentIds by remember { mutableStateOf(emptySet<String>()) }
    val isInternalBuild = AnalyticsSchema.isInternalBuild()
    // The active session is collected only in internal builds; other builds pass null to the
    // classifier.
    val timelineSession = if (isInternalBuild) {
        AiTestTimelineRecorder.activeSession.collectAsState().value
    } else {
        null
    }
    val isVisualObservationActive = ThemeSurfaceClassifier.isVisualObservationActive(
        timelineSession,
        isInternalBuild
    )
    // Mount the newly expanded dispatch panel right away; unmount the others after a short delay.
    LaunchedEffect(uiState.expandedDispatchMomentId) {
        val expandedId = uiState.expandedDispatchMomentId
        if (expandedId != null) {
            mountedDispatchPanelMomentIds = mountedDispatchPanelMomentIds + expandedId
        }
        // Everything mounted except the currently expanded id, so with no expanded panel every
        // mounted panel becomes removable.
        val removableIds = mountedDispatchPanelMomentIds - setOfNotNull(expandedId)
        if (removableIds.isNotEmpty()) {
            // The unmount waits 120 ms so the closing panel stays composed briefly. If the
            // expanded id changes again within that window, this effect is cancelled and the next
            // run recomputes the removable set.
            delay(120)
            // Subtracts only the ids captured before the delay, so an id added while waiting is
            // kept.
            mountedDispatchPanelMomentIds = mountedDispatchPanelMomentIds - removableIds
        }
    }
    val cards = uiState.cards
    val cardByMomentId = remember(cards) {
        cards.associateBy { it.moment.momentId }
    }
    val visibleMomentById = remember(cards) {
        cards.associate { card ->
            card.moment.momentId to TaraNetVisibleMoment(
                momentId = card.moment.momentId,
                createTime = card.moment.createTime
            )
        }
    }
    // Recomputed only when the cards list instance changes, which keeps the item keys and lookups
    // above stable between recompositions.
    val threads = remember(cards) { clusterMomentsByAuthor(cards) }
    val threadByItemKey = remember(threads) {
        // Must match the item key built in items() below, otherwise visible-item lookups find no
        // thread.
        threads.associateBy { "moment_${it.id}" }
    }
    // Turns the expanded ids into a lookup where missing ids count as collapsed.
    val expandedThreadSnapshot = remember(uiState.expandedMomentThreadIds) {
        uiState.expandedMomentThreadIds.associateWith { true }
    }

    // Derived so that only changes of the scroll-in-progress flag reach the thread cards, not
    // every scroll frame.
    val momentImageScrollState = remember(listState) {
        derivedStateOf {
            listState.isScrollInProgress
        }
    }

    // Restarts whenever the thread set, visible-moment lookup or expanded-thread set changes, so
    // reports never use stale maps. distinctUntilChanged keeps scroll frames that show the same
    // moments from calling onVisibleMoments again.
    LaunchedEffect(listState, threadByItemKey, visibleMomentById, expandedThreadSnapshot) {
        snapshotFlow {
            listState.layoutInfo.visibleItemsInfo.flatMap { itemInfo ->
                val thread = (itemInfo.key as? String)?.let { threadByItemKey[it] }
                    ?: return@flatMap emptyList()
                // A collapsed thread reports only its first card, since the rest are not on
                // screen; an expanded thread reports every card. For a thread of 3 cards,
                // collapsed gives 1 moment and expanded gives 3.
                val visibleCards = if (expandedThreadSnapshot[thread.id] == true) {
                    thread.cards
                } else {
                    thread.cards.take(1)
                }
                visibleCards.mapNotNull { card -> visibleMomentById[card.moment.momentId] }
            }
        }.distinctUntilChanged().collect { visibleMoments ->
            onVisibleMoments(visibleMoments)
        }
    }

    val nestedScrollBoundModifier = Modifier
        .fillMaxSize()
        .semantics { testTagsAsResourceId = true }
        .imePadding()
        .nestedScroll(refreshNestedScrollConnection)
    // Tap-to-dismiss is attached only while a dispatch panel is expanded, so taps the list did not
    // consume close the panel instead of doing nothing.
    val visibleMomentListModifier = if (uiState.expandedDispatchMomentId != null) {
        nestedScrollBoundModifier.dismissDispatchPanelOnUnconsumedTap(onDismissDispatchPanel)
    } else {
        nestedScrollBoundModifier
    }
    androidx.compose.foundation.lazy.LazyColumn(
        state = listState,
        modifier = visibleMomentListModifier.offset(y = refreshPullOffset)
    ) {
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
