/*
 * Renders one thread of the TaraNet moment feed from cards looked up by moment id, and reads
 * whether it is expanded from uiState.expandedMomentThreadIds. A local composable wraps
 * TaraNetMomentFeedCard so the representative and every folded card share the same callbacks and
 * dispatch-animation sets, and differ only in connector lines and bottom padding. This composable
 * keeps no state of its own: the fold row's only call asks onThreadExpandedChange to expand, and
 * the caller's uiState then decides what shows. Two AnimatedVisibility blocks swap the fold row
 * and the folded cards in place when the thread id enters or leaves the expanded set.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.social.model.MomentFeedCardUiModel
import app.social.model.MomentFeedUiState
import com.torlavel.social.ui.screens.taranet.moment.TaraNetMomentThread

/**
 * One thread row of the moment feed: the representative card, then for a folded thread the fold
 * row while collapsed or every folded card while expanded, and a group divider at the end. A
 * thread whose representative has no card renders nothing.
 */
@Composable
internal fun TaraNetMomentThreadCard(
    thread: TaraNetMomentThread,
    cardByMomentId: Map<String, MomentFeedCardUiModel>,
    uiState: MomentFeedUiState,
    isVisualObservationActive: Boolean,
    navController: NavController,
    momentContentWidth: Float,
    momentImageScrollState: State<Boolean>,
    currentTaraColors: List<Color>,
    currentTaraAvatarUrl: String,
    dispatchAnimationMomentIds: Set<String>,
    onDispatchAnimationFinished: (String) -> Unit,
    dispatchPanelEntryAnimationMomentIds: Set<String>,
    onDispatchPanelEntryAnimationConsumed: (String) -> Unit,
    onTextExpandedChange: (String, Boolean) -> Unit,
    canPerformNonDispatchInteraction: () -> Boolean,
    onDispatchDraftChange: (String, String) -> Unit,
    onAutoDispatchClick: (String) -> Unit,
    onManualDispatchClick: (String) -> Unit,
    visualUserScrollSequence: Int,
    mountedDispatchPanelMomentIds: Set<String>,
    onDispatchClick: (MomentFeedCardUiModel) -> Unit,
    onLikeClick: (MomentFeedCardUiModel) -> Unit,
    onChatClick: (MomentFeedCardUiModel) -> Unit,
    onSettingsClick: (MomentFeedCardUiModel) -> Unit,
    onThreadExpandedChange: (String, Boolean) -> Unit,
) {
    // A representative with no card in the map ends the composable before anything is emitted,
    // including the group divider.
    val card = cardByMomentId[thread.representative.id] ?: return
    // Expansion is keyed by the thread id, not the representative's moment id, so the caller must
    // put thread ids into expandedMomentThreadIds.
    val expanded = thread.id in uiState.expandedMomentThreadIds
    val isFoldedThread = thread.isFolded

    // Each row closes over the same outer parameters; only the card, its connector lines and its
    // bottom padding change per row.
    @Composable
    fun MomentRow(rowCard: MomentFeedCardUiModel, lineAbove: Boolean, lineBelow: Boolean, bottomPad: Float) {
        // This is the card's own moment id, which is compared below with the expanded dispatch id
        // and the mounted-panel set.
        val momentId = rowCard.moment.momentId
        // Callbacks that take a card are wrapped in lambdas that capture rowCard, so each row
        // reports its own moment; string-keyed callbacks are passed through unchanged.
        TaraNetMomentFeedCard(
            navController = navController,
            card = rowCard,
            uiState = uiState,
            momentContentWidth = momentContentWidth,
            deferInitialImageLoadWhile = momentImageScrollState,
            lineAbove = lineAbove,
            lineBelow = lineBelow,
            bottomPad = bottomPad.dp,
            hideAvatar = false,
            avatarPainter = null,
            currentTaraColors = currentTaraColors,
            currentTaraAvatarUrl = currentTaraAvatarUrl,
            dispatchAnimationMomentIds = dispatchAnimationMomentIds,
            onDispatchAnimationFinished = onDispatchAnimationFinished,
            dispatchPanelEntryAnimationMomentIds = dispatchPanelEntryAnimationMomentIds,
            onDispatchPanelEntryAnimationConsumed = onDispatchPanelEntryAnimationConsumed,
            // Space for the dispatch panel stays while it is the expanded one or still mounted,
            // so the layout does not jump while the panel's exit animation runs.
            mountDispatchPanelTransition = uiState.expandedDispatchMomentId == momentId ||
                momentId in mountedDispatchPanelMomentIds,
            onTextExpandedChange = onTextExpandedChange,
            canPerformNonDispatchInteraction = canPerformNonDispatchInteraction,
            onDispatchClick = { onDispatchClick(rowCard) },
            onDispatchDraftChange = onDispatchDraftChange,
            onAutoDispatchClick = onAutoDispatchClick,
            onManualDispatchClick = onManualDispatchClick,
            onLikeClick = { onLikeClick(rowCard) },
            onChatClick = { onChatClick(rowCard) },
            onSettingsClick = { onSettingsClick(rowCard) },
            visualDispatchWidthState = null,
            visualUserScrollSequence = visualUserScrollSequence,
        )
    }

    // A folded representative ends in a 4dp node that connects down to the fold row.
    MomentRow(card, lineAbove = false, lineBelow = isFoldedThread, bottomPad = if (isFoldedThread) 4f else 22f)
    if (isFoldedThread) {
        // Folded moments with no card in the map are dropped, so the expanded list can be shorter
        // than thread.folded.size, which the fold row still shows as its count.
        val foldedCards = thread.folded.mapNotNull { cardByMomentId[it.id] }
        // Only an exit is given: the fold row leaves with a 90 ms fade and a 120 ms shrink toward
        // the top, and returns with AnimatedVisibility's default enter.
        AnimatedVisibility(
            visible = !expanded,
            exit = fadeOut(tween(90)) +
                shrinkVertically(
                    animationSpec = tween(120, easing = FastOutSlowInEasing),
                    shrinkTowards = Alignment.Top,
                ),
        ) {
            TaraNetMomentFeedFoldRow(
                enterCount = thread.folded.size,
                viewerAvatarUrl = card.authorAvatarUrl,
                onEnterFold = {
                    if (canPerformNonDispatchInteraction()) {
                        // A tap expands the thread only while canPerformNonDispatchInteraction
                        // allows it; otherwise it is ignored.
                        onThreadExpandedChange(thread.id, true)
                    }
                },
            )
        }
        // On expansion the cards fade in over 140 ms while the height grows from the top over 240
        // ms, so they unroll below the representative.
        AnimatedVisibility(
            visible = expanded,
            enter = fadeIn(tween(140)) +
                expandVertically(
                    animationSpec = tween(240, easing = FastOutSlowInEasing),
                    expandFrom = Alignment.Top,
                ),
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Every card except the last connects down to the next one with a 4dp node; the
                // last card ends the chain with a 22dp node.
                foldedCards.forEachIndexed { index, foldedCard ->
                    val isLastFoldedCard = index == foldedCards.lastIndex
                    // With three folded cards, indexes 0 and 1 get lineBelow true and 4dp padding,
                    // and index 2 gets lineBelow false and 22dp, the same as an unfolded
                    // representative.
                    MomentRow(
                        foldedCard,
                        lineAbove = true,
                        lineBelow = !isLastFoldedCard,
                        bottomPad = if (isLastFoldedCard) 22f else 4f,
                    )
                }
            }
        }
    }
    // The divider follows every thread that has a representative card, whether folded, expanded or
    // neither.
    TaraNetMomentFeedGroupDivider()
}
