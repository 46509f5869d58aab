/*
 * Returns composable content for an AnimatedVisibility block that stacks a fold's cards top to
 * bottom, each drawn as a TaraNetMomentCard marked as folded. Feed state, dispatch animation id
 * sets and most callbacks pass through unchanged. The like, chat, settings and dispatch handlers
 * are wrapped so each click reports its own card. A card's position in the list sets its connector
 * and node size, and its text prefix sets its dismiss group.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import app.social.model.MomentFeedCardUiModel
import app.social.model.MomentFeedUiState

/**
 * The result has an AnimatedVisibilityScope receiver, so it can only run where that scope is
 * provided. It reads mountedDispatchPanelMomentIdsState.value during composition, so a change to
 * that set recomposes the cards.
 */
private fun TaraNetMomentFoldedCardsContent(
    foldedCards: List<MomentFeedCardUiModel>,
    uiState: MomentFeedUiState,
    navController: NavController,
    momentContentWidth: Dp,
    momentImageScrollState: State<Boolean>,
    currentTaraColors: List<Color>,
    currentTaraAvatarUrl: String?,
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
    mountedDispatchPanelMomentIdsState: MutableState<Set<String>>,
    onDispatchClick: (MomentFeedCardUiModel) -> Unit,
    onLikeClick: (MomentFeedCardUiModel) -> Unit,
    onChatClick: (MomentFeedCardUiModel) -> Unit,
    onSettingsClick: (MomentFeedCardUiModel) -> Unit
): @Composable AnimatedVisibilityScope.() -> Unit = {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // An empty list gives an empty Column, because no card is emitted.
        foldedCards.forEachIndexed { index, foldedCard ->
            val isLastFoldedCard = index == foldedCards.lastIndex
            // For three cards, indices 0 and 1 extend down to the next connector with a 4.dp node.
            // Index 2 is last, stops its connector and gets a 22.dp node. Only index 0 is marked
            // first, and a single card is both first and last. The dispatch panel counts as
            // expanded when the card is uiState's expanded dispatch moment or its id is still in
            // the mounted set.
            TaraNetMomentCard(
                navController = navController,
                moment = foldedCard,
                momentFeedUiState = uiState,
                momentContentWidth = momentContentWidth,
                momentImageScrollState = momentImageScrollState,
                foldedCard = true,
                extendDownToNextConnector = !isLastFoldedCard,
                nodeSize = if (isLastFoldedCard) 22.dp else 4.dp,
                isFirstFoldedCard = index == 0,
                currentTaraColors = currentTaraColors,
                currentTaraAvatarUrl = currentTaraAvatarUrl,
                dispatchAnimationMomentIds = dispatchAnimationMomentIds,
                onDispatchAnimationFinished = onDispatchAnimationFinished,
                dispatchPanelEntryAnimationMomentIds = dispatchPanelEntryAnimationMomentIds,
                onDispatchPanelEntryAnimationConsumed = onDispatchPanelEntryAnimationConsumed,
                isDispatchPanelExpanded = uiState.expandedDispatchMomentId == foldedCard.moment.momentId ||
                    foldedCard.moment.momentId in mountedDispatchPanelMomentIdsState.value,
                onTextExpandedChange = onTextExpandedChange,
                canPerformNonDispatchInteraction = canPerformNonDispatchInteraction,
                onDispatchClick = { onDispatchClick(foldedCard) },
                onDispatchDraftChange = onDispatchDraftChange,
                onAutoDispatchClick = onAutoDispatchClick,
                onManualDispatchClick = onManualDispatchClick,
                onLikeClick = { onLikeClick(foldedCard) },
                onChatClick = { onChatClick(foldedCard) },
                onSettingsClick = { onSettingsClick(foldedCard) },
                rootDismissGroupId = if (
                    foldedCard.moment.text?.startsWith(
                        "VISUAL_FOLD_",
                        ignoreCase = false
                    ) == true
                ) {
                    "fold_expanded"
                } else {
                    // The group is "fold_expanded" only when the text starts with "VISUAL_FOLD_",
                    // with case counted. Null text or any other start gives null.
                    null
                },
                visualUserScrollSequence = visualUserScrollSequence
            )
        }
    }
}
