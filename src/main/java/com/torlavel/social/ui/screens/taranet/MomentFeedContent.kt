/*
 * Captures the whole moment feed's state, list position, pull-to-refresh inputs and callbacks in
 * one class whose invoke renders TaraNetMomentFeedContent with them. Unlike the per-card wrapper,
 * the like, chat, settings and dispatch clicks here take a MomentFeedCardUiModel, so the feed can
 * bind them to whichever card was tapped. Text and thread expansion, draft changes, and the auto
 * and manual dispatch clicks are keyed by moment id strings. Visible moments are reported as a
 * list of TaraNetVisibleMoment.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.navigation.NavController
import com.torlavel.social.viewmodel.taranet.TaraNetVisibleMoment
import app.social.model.MomentFeedCardUiModel
import app.social.model.MomentFeedUiState

/**
 * Plain values such as refreshPullOffset and visualUserScrollSequence are frozen at construction,
 * so an instance reflects them only as they were then. A changed offset or sequence number becomes
 * visible only after a new instance is built.
 */
private class MomentFeedContent(
    private val navController: NavController,
    private val uiState: MomentFeedUiState,
    private val listState: LazyListState,
    private val momentContentWidth: Float,
    private val refreshPullOffset: Float,
    private val refreshNestedScrollConnection: NestedScrollConnection,
    private val visualUserScrollSequence: Int,
    private val currentTaraColors: List<Color>,
    private val currentTaraAvatarUrl: String,
    private val dispatchAnimationMomentIds: Set<String>,
    private val onDispatchAnimationFinished: (String) -> Unit,
    private val dispatchPanelEntryAnimationMomentIds: Set<String>,
    private val onDispatchPanelEntryAnimationConsumed: (String) -> Unit,
    private val onRetryClick: () -> Unit,
    private val onEmptyPrimaryClick: () -> Unit,
    private val onVisibleMoments: (List<TaraNetVisibleMoment>) -> Unit,
    private val onTextExpandedChange: (String, Boolean) -> Unit,
    private val onThreadExpandedChange: (String, Boolean) -> Unit,
    private val onDismissDispatchPanel: () -> Unit,
    private val canPerformNonDispatchInteraction: () -> Boolean,
    private val onDispatchClick: (MomentFeedCardUiModel) -> Unit,
    private val onDispatchDraftChange: (String, String) -> Unit,
    private val onAutoDispatchClick: (String) -> Unit,
    private val onManualDispatchClick: (String) -> Unit,
    private val onLikeClick: (MomentFeedCardUiModel) -> Unit,
    private val onChatClick: (MomentFeedCardUiModel) -> Unit,
    private val onSettingsClick: (MomentFeedCardUiModel) -> Unit
) : @Composable () -> Unit {
    // Declared composable, so the forwarding call runs inside the caller's composition.
    @Composable
    override fun invoke() {
        // Each property is forwarded by name with no change. listState and
        // refreshNestedScrollConnection are shared objects rather than snapshots, so the feed
        // still sees their current scroll state even though these fields never change.
        TaraNetMomentFeedContent(
            navController = navController,
            uiState = uiState,
            listState = listState,
            momentContentWidth = momentContentWidth,
            refreshPullOffset = refreshPullOffset,
            refreshNestedScrollConnection = refreshNestedScrollConnection,
            visualUserScrollSequence = visualUserScrollSequence,
            currentTaraColors = currentTaraColors,
            currentTaraAvatarUrl = currentTaraAvatarUrl,
            dispatchAnimationMomentIds = dispatchAnimationMomentIds,
            onDispatchAnimationFinished = onDispatchAnimationFinished,
            dispatchPanelEntryAnimationMomentIds = dispatchPanelEntryAnimationMomentIds,
            onDispatchPanelEntryAnimationConsumed = onDispatchPanelEntryAnimationConsumed,
            onRetryClick = onRetryClick,
            onEmptyPrimaryClick = onEmptyPrimaryClick,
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
            onSettingsClick = onSettingsClick
        )
    }
}
